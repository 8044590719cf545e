/*
 * Lists orders with their shop, contact, time, address, total and a status label, backed by one
 * list that add replaces wholesale. remove and update find an order by its order number, act on
 * the first match only, and then redraw. A null number is ignored.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.OrderData;
import com.drataren.client.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class AllOrderAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<OrderData> mList;
	public AllOrderAdapter(Context context){
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<OrderData>();
	}
	public void add(List<OrderData> list){
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void  remove(String orderId){
		if(orderId == null){return ;}
		for(int i=0;i<mList.size();i++){
			OrderData order = mList.get(i);
			if(orderId.equals(order.getOrderNumber())){
				mList.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}
	public void  update(String orderId){
		if(orderId == null){return ;}
		for(int i=0;i<mList.size();i++){
			OrderData order = mList.get(i);
			if(orderId.equals(order.getOrderNumber())){
				// Status 3 is the value getView labels 已取消, the cancelled state.
				order.setStatus(3);
				notifyDataSetChanged();
				break;
			}
		}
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled through the holder, so every field has to be rewritten on each bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_order, null);
			
			holder.mTitleTV =(TextView) convertView.findViewById(R.id.title_tv);
			holder.mStateTV =(TextView) convertView.findViewById(R.id.state);
			holder.mPriceTV =(TextView) convertView.findViewById(R.id.price);
			holder.mNameTV =(TextView) convertView.findViewById(R.id.name);
			holder.mTimeTV =(TextView) convertView.findViewById(R.id.time);
			holder.mWhereTV =(TextView) convertView.findViewById(R.id.where);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderData od= mList.get(position);
		holder.mWhereTV.setText(od.getAddress());
		holder.mTitleTV.setText(od.getShopName());
		// Name and phone are joined with no separator.
		holder.mNameTV.setText(od.getRealName() + od.getMobilePhone());
		holder.mTimeTV.setText(CommUtil.getTime0(od.getTime()));
		holder.mPriceTV.setText(CommUtil.getPrice(od.getTotal()));
		int status = od.getStatus();
		// Statuses 1 to 4 map to awaiting confirmation, awaiting delivery, cancelled and
		// completed. Any other value leaves the label untouched, so a recycled row keeps the text
		// it last showed.
		if(status==1){
			holder.mStateTV.setText("待确认");
			
		}else if(status==2){
			holder.mStateTV.setText("待收货");
		}else if(status==3){
			holder.mStateTV.setText("已取消");
		}else if(status==4){
			holder.mStateTV.setText("已完成");
		}
		return convertView;
	}
	
	

	static class ViewHolder {
		public TextView mTitleTV;
		public TextView mStateTV;
		public TextView mPriceTV;
		public TextView mNameTV;
		public TextView mTimeTV;
		public TextView mWhereTV;
	}

}
