package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.CouponData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart shops that can take a coupon, plus a last "取消" entry. A shop qualifies when its total
 * reaches both its own minimum order and the coupon's minimum spend, the same test BondActivity
 * makes before opening the picker. The "取消" entry is a CarShop whose ShopData has shop id -1.
 */
public class ShopSelectAdapter extends BaseAdapter {
	private List<MyOrderData.CarShop> mList;
	private LayoutInflater mLayoutInflater;

	/**
	 * The candidates are read once, here, from the current cart.
	 */
	public ShopSelectAdapter(Context context, CouponData cd) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<MyOrderData.CarShop>();
		for (MyOrderData.CarShop carShop : MyOrderData.getIntance().getMyShops().values()) {
			if (carShop.getShopAllPrice() >= carShop.getShopData().getConditionPrice()
					&& carShop.getShopAllPrice() >= cd.getConsumption()) {
				mList.add(carShop);
			}
		}
		ShopData cancel = new ShopData();
		cancel.setShopId(-1);
		cancel.setName("取消");
		MyOrderData.CarShop cancelShop = new MyOrderData.CarShop();
		cancelShop.setShopData(cancel);
		mList.add(cancelShop);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_classify, null);
			holder.mTitleTV = (TextView) convertView.findViewById(R.id.title_tv);
			// The row layout is shared with the category list; shops have no icon.
			convertView.findViewById(R.id.image).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitleTV.setText(mList.get(position).getShopData().getName());
		return convertView;
	}

	static class ViewHolder {
		public TextView mTitleTV;
	}
}
