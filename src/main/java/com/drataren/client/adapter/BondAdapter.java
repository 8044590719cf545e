/*
 * Shows a list of coupons, one row per CouponData, and marks each one as usable or not. add
 * replaces the whole list and refreshes the view. getView reuses recycled rows through ViewHolder
 * and checks each coupon against the coupon map held by the MyOrderData singleton, so a row's
 * state depends on that shared order state at the moment the row is bound.
 */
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
import com.drataren.client.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class BondAdapter extends BaseAdapter {
	private List<CouponData> mList;
	private LayoutInflater mLayoutInflater;

	
	public BondAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<CouponData>();
	}

	/**
	 * Clears before adding, so each call replaces the list rather than appending to it; an empty
	 * list leaves the adapter with zero rows.
	 */
	public void add(List<CouponData> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_bond,
					null);
			holder.mFaceValueTV = (TextView) convertView
					.findViewById(R.id.face_value);
			holder.mConditionTV = (TextView) convertView
					.findViewById(R.id.condition);
			holder.mCouponNoTV = (TextView) convertView
					.findViewById(R.id.coupon_no);
			holder.mPlaformTV = (TextView) convertView
					.findViewById(R.id.plaform);
			holder.mTimeTV = (TextView) convertView.findViewById(R.id.time);
			holder.mUserTV = (TextView) convertView.findViewById(R.id.use);
			holder.mBandV = convertView.findViewById(R.id.band);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponData cd = mList.get(position);
		// The row is enabled only when the coupon's status is 0 and its id is not yet a key in the
		// order's coupon map. Status 1 gets the used label, and any other case gets the last
		// label, including a status-0 coupon that is already in the map.
		if(!MyOrderData.getIntance().getCoups().containsKey(cd.getCouponId()) && cd.getStatus()==0) {
			holder.mBandV.setEnabled(true);
			holder.mUserTV.setText("立即使用");
		}else {
			if(cd.getStatus()==1) {
				holder.mBandV.setEnabled(false);
				holder.mUserTV.setText("已使用");
			}else {
				holder.mBandV.setEnabled(false);
				holder.mUserTV.setText("已过期");
			}
		}
		
		holder.mTimeTV.setText("有效期至:"+CommUtil.getTime0(cd.getEndTime()));
		holder.mFaceValueTV
				.setText(CommUtil.getPrice(cd.getMoney()));
		holder.mCouponNoTV.setText(cd.getCouponId());
		holder.mConditionTV.setText("使用条件:"+"满"+CommUtil.getPrice(cd.getConsumption()));
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public TextView mUserTV;
		public TextView mTimeTV;
		public TextView mPlaformTV;
		public TextView mCouponNoTV;
		public TextView mConditionTV;
		public TextView mFaceValueTV;
		public View mBandV;
	}
}
