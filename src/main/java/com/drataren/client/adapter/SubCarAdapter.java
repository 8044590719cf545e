/*
 * Lists the goods in one shop's cart and lets the user raise, lower, type in or delete each
 * quantity. The adapter reads the shop's cart from the MyOrderData singleton. Every change goes
 * through that cart object and then through refresh, which rebuilds the visible list from the cart
 * and broadcasts that goods, the sub cart and shops changed. The list stays empty until refresh is
 * first called, because the constructor does not fill it.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.EditPop;
import com.drataren.client.view.HintPop;

import java.util.ArrayList;
import java.util.List;

public class SubCarAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private List<MyOrderData.CarGoods> mList;
    private Context mContext;
    private ShopData mShopData;
    /**
     * The shop's cart entry, shared with MyOrderData, so changes made here are visible to any
     * other code that reads the same instance.
     */
    private MyOrderData.CarShop mCarShop;

    public SubCarAdapter(Context context, ShopData shopData) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
        mShopData = shopData;
        // Looks the cart up by this shop's id once; the adapter keeps using that object for its
        // whole life.
        mCarShop = MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());

    }

    /**
     * mCarShop.refresh runs before its mGoods are copied, so the rows reflect the cart after the
     * latest change. Then the list is redrawn and the three broadcasts tell other screens to
     * update.
     */
    public void refresh() {
        mList.clear();
        mCarShop.refresh();
        mList.addAll(mCarShop.mGoods);
        notifyDataSetChanged();
        BroadCastTransit.sendGoodCast(mContext);
        BroadCastTransit.sendSubCartCast(mContext);
        BroadCastTransit.sendShopCast(mContext);
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_subcar, null);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mDiscount = (TextView) convertView.findViewById(R.id.discount);
            holder.mPrice = (TextView) convertView.findViewById(R.id.price);
            holder.mImage = (ImageView) convertView.findViewById(R.id.imageIV);
            holder.mMinu = (ImageView) convertView.findViewById(R.id.minu);
            holder.mAdd = (ImageView) convertView.findViewById(R.id.add);
            holder.mNum = (TextView) convertView.findViewById(R.id.num);
            holder.mDel = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyOrderData.CarGoods goods = mList.get(position);
        // Row buttons share this adapter as listener and carry the row's CarGoods in their tag;
        // the tags are reset on every bind so recycled rows act on the goods they now show.
        holder.mAdd.setOnClickListener(this);
        holder.mAdd.setTag(goods);
        holder.mMinu.setOnClickListener(this);
        holder.mMinu.setTag(goods);
        holder.mDel.setOnClickListener(this);
        holder.mDel.setTag(goods);
        ShopData.Discount discount = goods.getShopCommodityData().getDiscount();
        // A discount-free item writes an empty string so that a recycled row does not keep the
        // previous item's discount text.
        if (discount != null) {
            holder.mDiscount.setText(discount.getContent());
        } else {
            holder.mDiscount.setText("");
        }
        holder.mNum.setText(goods.getNum() + "");
        holder.mPrice.setText(CommUtil.getPrice(goods.getShopCommodityData().getPrice()));
        holder.mName.setText(goods.getShopCommodityData().getName());
        // One listener serves two roles. Clicking the count view opens EditPop with the current
        // count, passing this listener along; a later click on a view with id ok applies the value
        // in that view's tag.
        holder.mNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.num) {
                    String num = ((TextView) v).getText().toString();
                    EditPop pop = new EditPop(mContext, this, num);
                    pop.show();
                } else if (id == R.id.ok) {
                    // The tag's text must parse as an int, or Integer.parseInt throws
                    // NumberFormatException. The parsed count is set directly on the cart, for
                    // example 5 makes the quantity 5, and refresh then redraws.
                    int num = Integer.parseInt(v.getTag().toString());
                    mCarShop.setCarGoods(goods.getShopCommodityData(), num);
                    refresh();
                }
            }
        });
        return convertView;
    }

    private void add(MyOrderData.CarGoods carGoods) {
        mCarShop.addCarGoods(carGoods.getShopCommodityData());
        refresh();
    }

    private void minu(MyOrderData.CarGoods carGoods) {
        mCarShop.minuCarGoods(carGoods.getShopCommodityData());
        refresh();
    }

    /**
     * Asks for confirmation first; the goods are removed by commodity id and the list refreshed
     * only if the confirm action of HintPop fires.
     */
    private void del(final MyOrderData.CarGoods carGoods) {
        HintPop hint = new HintPop(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCarShop.clear(carGoods.getShopCommodityData().getCommodityId());
                refresh();
            }
        }, "您确定删除？", null);
        hint.show();
    }

    /**
     * Dispatches by view id and takes the CarGoods from the view's tag, which getView set on each
     * bind; clicks from other ids are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            MyOrderData.CarGoods car = (MyOrderData.CarGoods) v.getTag();
            add(car);
        } else if (id == R.id.minu) {
            MyOrderData.CarGoods car = (MyOrderData.CarGoods) v.getTag();
            minu(car);
        } else if (id == R.id.del) {
            MyOrderData.CarGoods car = (MyOrderData.CarGoods) v.getTag();
            del(car);
        }
    }

    static class ViewHolder {
        public TextView mName;
        public TextView mDiscount;
        public TextView mPrice;
        public ImageView mImage;
        public ImageView mMinu;
        public ImageView mAdd;
        public TextView mNum;
        public ImageView mDel;
    }
}
