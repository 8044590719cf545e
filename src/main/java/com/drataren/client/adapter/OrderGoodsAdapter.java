/*
 * Lists the commodity lines of one order in a list view. The owner passes the lines through add(),
 * and getView fills a new or recycled row with the line's name, formatted unit price and "x"
 * count.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.OrderInfoData;
import com.drataren.client.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The commodity lines of one order: name, unit price and "x" count.
 */
public class OrderGoodsAdapter extends BaseAdapter {
	private List<OrderInfoData.CommodityData> mList;
	private LayoutInflater mLayoutInflater;

	public OrderGoodsAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<OrderInfoData.CommodityData>();
	}

	/**
	 * Replaces the whole list rather than appending to it, then redraws.
	 */
	public void add(List<OrderInfoData.CommodityData> list) {
		// Clearing first makes each call a full replace; the elements are copied into mList, so
		// later changes to the caller's list are not seen until add is called again.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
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
		// A new row is inflated only when there is none to recycle; the holder stored in its tag
		// saves repeated findViewById calls on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_orderinfo_goods, null);
			holder.mNameTV = (TextView) convertView.findViewById(R.id.name);
			holder.mPriceTV = (TextView) convertView.findViewById(R.id.price);
			holder.mNumTV = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfoData.CommodityData data = mList.get(position);
		holder.mNameTV.setText(data.getCommodityName());
		// The unit price goes through CommUtil.getPrice, while the count is shown as it is, so a
		// count of 3 becomes "x3".
		holder.mPriceTV.setText(CommUtil.getPrice(data.getCommodityPrice()));
		holder.mNumTV.setText("x" + data.getCommodityCount());
		return convertView;
	}

	static class ViewHolder {
		public TextView mNameTV;
		public TextView mPriceTV;
		public TextView mNumTV;
	}
}
