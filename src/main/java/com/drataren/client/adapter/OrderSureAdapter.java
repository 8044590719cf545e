/*
 * Shows the order confirmation summary, one row per CarShop, with the shop total, coupon, shop
 * discount, per-item discounts, activity reductions and the amount left to pay. add stores the
 * shops and writes each one's sum of type-1 item discounts into its reduce value. getView
 * recomputes that value from item discounts plus activity amounts and writes it back, so binding a
 * row changes the CarShop object. Clearing a coupon removes it from the shop and then passes the
 * click to the listener given to the constructor.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.data.MyOrderData.CarGoods;
import com.drataren.client.data.MyOrderData.CarShop;
import com.drataren.client.data.ShopCommodityData.ActivityInfoZ;
import com.drataren.client.data.ShopData.Discount;
import com.drataren.client.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderSureAdapter extends BaseAdapter {
	private List<CarShop> mList;
	private LayoutInflater mLayoutInflater;
	private OnClickListener mOnClickListener;
	public OrderSureAdapter(Context context,OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<CarShop>();
	}

	/**
	 * Replaces the list and does not redraw. Only type-1 discounts on goods whose discount flag is
	 * set count. Example: flagged goods with type-1 discounts of 300 and 200, plus one flagged
	 * type-2 discount, give a reduce of 500.
	 */
	public void add(List<CarShop> list) {
		mList.clear();
		mList.addAll(list);
		for(CarShop car : mList) {
			int discountSum = 0;
			for(CarGoods carGoods : car.getMyGoods().values()) {
				if(carGoods.isDiscountFlag()) {
					Discount discount = carGoods.getShopCommodityData().getDiscount();
					if(discount.getType()==1) {
						discountSum+=discount.getPrice();
					}
				}
			}
			car.setReduce(discountSum);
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
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_ordersure,
					null);
			holder.mTitleTV = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.mPriceTV = (TextView) convertView
					.findViewById(R.id.price);
			holder.mDiscountTV = (TextView) convertView
					.findViewById(R.id.discount);
			holder.mAllTV = (TextView) convertView
					.findViewById(R.id.all);
			holder.mOtherLL = (LinearLayout) convertView.findViewById(R.id.otherll);
			holder.couponLL = convertView.findViewById(R.id.coupon);
			holder.mCleanTV = (TextView) convertView.findViewById(R.id.clean);
			holder.line_tv = convertView.findViewById(R.id.line_tv);
			holder.discount = (TextView) convertView.findViewById(R.id.discount_price);
			holder.shopdiscount_ll = convertView.findViewById(R.id.shopdiscount_ll);
			holder.discount_tv = (TextView) convertView.findViewById(R.id.discount_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CarShop carShop = mList.get(position);
		holder.mTitleTV.setText(carShop.getShopData().getName());
		holder.mPriceTV.setText(CommUtil.getPrice(carShop.getShopAllPrice()));
		// discount holds the shop-wide discount, coupon the coupon amount and reduce the item and
		// activity amounts; all start at 0, so a missing part subtracts nothing.
		int discount = 0;
		int coupon=0;
		if(carShop.getCoupData()!=null) {
			holder.couponLL.setVisibility(View.VISIBLE);
			coupon = carShop.getCoupData().getMoney();
		}else {
			holder.couponLL.setVisibility(View.GONE);
		}
		int reduce=0;
		// Recycled rows still hold the discount lines from their last bind, so those lines are
		// removed before the new ones are added.
		holder.mOtherLL.removeAllViews();
		for(CarGoods carGoods : carShop.getMyGoods().values()) {
			if(carGoods.isDiscountFlag()) {
				Discount discount2 = carGoods.getShopCommodityData().getDiscount();
				reduce+=other(holder.mOtherLL,discount2);
			}
		}
		for(ActivityInfoZ activityInfoZ : carShop.getActivityInfos() ) {
			reduce+=other(holder.mOtherLL,activityInfoZ);
		}
		
		// The coupon is removed before the outer listener runs, so that listener already sees the
		// shop without a coupon.
		holder.mCleanTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				carShop.removeCoupData();
				mOnClickListener.onClick(arg0);
			}
		});
		
		if(carShop.getmShopDiscout()!=null) {
			holder.line_tv.setVisibility(View.VISIBLE);
			holder.shopdiscount_ll.setVisibility(View.VISIBLE);
			holder.discount_tv.setText(carShop.getmShopDiscout().getContent());
			// Only a type-1 shop discount is subtracted and priced; other types show their content
			// with an empty price.
			if(carShop.getmShopDiscout().getType()==1) {
				discount += carShop.getmShopDiscout().getPrice();
				holder.discount.setText("-"+CommUtil.getPrice(carShop.getmShopDiscout().getPrice()));
			}else {
				holder.discount.setText("");
			}
			
		}else {
			holder.line_tv.setVisibility(View.GONE);
			holder.shopdiscount_ll.setVisibility(View.GONE);
		}
		
		holder.mDiscountTV.setText("-"+CommUtil.getPrice(coupon));
		carShop.setReduce(reduce);
		// Example: a total of 5000, a type-1 shop discount of 500, item and activity reductions of
		// 300 and 200, and a coupon of 1000 give 5000-500-500-1000 = 3000 to pay.
		holder.mAllTV.setText(CommUtil.getPrice(carShop.getShopAllPrice()-discount-reduce-coupon));
		return convertView;
	}
	
	/**
	 * Adds one line showing the discount's content and returns the amount it takes off: its price
	 * for type 1, otherwise 0, with the price view left as inflated.
	 */
	private int other(LinearLayout ll,Discount discount) {

		int discountSum=0;
		View v = mLayoutInflater.inflate(R.layout.view_discount_list, null);
		TextView content = (TextView) v.findViewById(R.id.discount_content);
		content.setText(discount.getContent());
		if(discount.getType()==1) {
			TextView price = (TextView) v.findViewById(R.id.discount_price);
			discountSum += discount.getPrice();
			price.setText("-"+CommUtil.getPrice(discount.getPrice()));
		}
		ll.addView(v);
		return discountSum;
	}
	
	/**
	 * Works like the Discount version, but for an activity, using its activity type, content and
	 * price.
	 */
	private int other(LinearLayout ll,ActivityInfoZ discount) {

		int discountSum=0;
		View v = mLayoutInflater.inflate(R.layout.view_discount_list, null);
		TextView content = (TextView) v.findViewById(R.id.discount_content);
		content.setText(discount.getActivityContent());
		if(discount.getActivityType()==1) {
			TextView price = (TextView) v.findViewById(R.id.discount_price);
			discountSum += discount.getActivityPrice();
			price.setText("-"+CommUtil.getPrice(discount.getActivityPrice()));
		}
		ll.addView(v);
		return discountSum;
	}

	static class ViewHolder {
		public TextView discount_tv;
		public TextView discount;
		public View shopdiscount_ll;
		public TextView mCleanTV;
		public View couponLL;
		public LinearLayout mOtherLL;
		public TextView mAllTV;
		public TextView mDiscountTV;
		public TextView mPriceTV;
		public TextView mTitleTV;
		public View line_tv;
	}
}
