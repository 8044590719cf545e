/*
 * Shows a list of shops, one row per ShopData, with a header image, the shop's name and real name,
 * a summary built from the item count and minimum order price, the address, a dial button,
 * discount badges and an optional type badge. A caller fills the list through add, which replaces
 * the rows and redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * so each bind has to reset every part that varies: text, discount rows, badge visibility and the
 * click listener.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.data.ShopData;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter and created empty, so getCount is 0 until add has been called.
     */
    private List<ShopData> mList;
    private Context mContext;

    public ShopAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    /**
     * Replaces the contents rather than appending; addAll copies the element references, so later
     * adds or removes on the caller's list do not change what is shown.
     */
    public void add(List<ShopData> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return 8;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child views are cached in the holder to skip findViewById on later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_shop, null);
            holder.mTitleTV = (TextView) convertView.findViewById(R.id.title_tv);
            holder.mHeadIV = (ImageView) convertView.findViewById(R.id.head);
            holder.mPhoneTV = (Button) convertView.findViewById(R.id.phone);
            holder.mNameTV = (TextView) convertView.findViewById(R.id.name);
            holder.mAddressTV = (TextView) convertView.findViewById(R.id.where);
            holder.mDecsTV = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.mDiscountLL = (LinearLayout) convertView.findViewById(R.id.discount);
            holder.mIconTV = (TextView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopData data = mList.get(position);
        holder.mNameTV.setText(data.getRealName());
        holder.mTitleTV.setText(data.getName());
        // The summary is the commodity count info, then "，满", then the condition price as
        // formatted by CommUtil.getPrice, then "起送".
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(data.getCommodityCountInfo());
        sbuf.append("，满");
        sbuf.append(CommUtil.getPrice(data.getConditionPrice()));
        sbuf.append("起送");
        holder.mDecsTV.setText(sbuf.toString());
        holder.mPhoneTV.setText(data.getMobilePhone());
        holder.mAddressTV.setText(data.getAddress());
        ImageLoader.getInstance().displayImage(data.getHeadPicture(), holder.mHeadIV, BitmapC.image);
        // Recycled rows still hold the discount views of the shop they showed before, so they are
        // removed before this shop's discounts are added.
        holder.mDiscountLL.removeAllViews();
        // The listener is set again on every bind so that it captures this row's data; otherwise a
        // recycled button would dial the previous shop's number.
        holder.mPhoneTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getMobilePhone()));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; ACTION_DIAL only opens the dialer with the number filled
                // in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        List<ShopData.Discount> discounts = data.getDiscount();
        // Each discount gets its own inflated view_discount row, added in list order under
        // mDiscountLL.
        for (int i = 0; i < discounts.size(); i++) {
            ShopData.Discount discount = discounts.get(i);
            View v = mLayoutInflater.inflate(R.layout.view_discount, null);
            TextView text = (TextView) v.findViewById(R.id.text);
            TextView type = (TextView) v.findViewById(R.id.type);
            text.setText(discount.getContent());
            // Type 1 shows "减"; every other value, including unknown ones, shows "赠".
            if (1 == discount.getType()) {//满减
                type.setText("减");
            } else {//满赠
                type.setText("赠");
            }
            holder.mDiscountLL.addView(v);
        }
        // Type 1 shows "经" and type 2 shows "直"; any other type hides the badge with GONE, which
        // also clears a badge left on a recycled row.
        if (data.getType() == 1) {
            holder.mIconTV.setVisibility(View.VISIBLE);
            holder.mIconTV.setText("经");
        } else if (data.getType() == 2) {
            holder.mIconTV.setVisibility(View.VISIBLE);
            holder.mIconTV.setText("直");
        } else {
            holder.mIconTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView mTitleTV;
        public TextView mIconTV;
        public ImageView mHeadIV;
        public TextView mNameTV;
        public Button mPhoneTV;
        public TextView mAddressTV;
        public TextView mDecsTV;
        public LinearLayout mDiscountLL;
    }
}
