/*
 * Lists a shop's commodities with their price, image, promotion text and cart controls, reading
 * and changing the cart held in the CarShop passed in. Each bind tags the buttons with the row's
 * ShopCommodityData and attaches a fresh CartButtonListener, which adds or removes one unit,
 * redraws the list and sends broadcasts through BroadCastTransit. Adding also reports the image's
 * window position to the HolderClickListener, if one is set. Tapping the row's pp view opens
 * GoodsActivity for that commodity, and tapping the quantity opens an EditPop for setting it
 * directly.
 */
package com.drataren.client.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.activity.GoodsActivity;
import com.drataren.client.data.MyOrderData.CarGoods;
import com.drataren.client.data.MyOrderData.CarShop;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityData.ActivityInfoZ;
import com.drataren.client.data.ShopCommodityData.ActivityZ;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.EditPop;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter implements OnClickListener {
	private List<ShopCommodityData> mList;
	private LayoutInflater mLayoutInflater;
	private CarShop mCarShop;
	private Activity mContext;
	private HolderClickListener mHolderClickListener;

	public GoodsAdapter(Activity context, CarShop carShop) {
		mCarShop = carShop;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mList = new ArrayList<ShopCommodityData>();
	}

	/**
	 * Replaces the cart shop used for lookups without redrawing; rows pick up the change on their
	 * next bind.
	 */
	public void setCarShop(CarShop carShop) {
		mCarShop = carShop;
	}

	public void add(List<ShopCommodityData> list) {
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
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_goods,
					null);
			holder.pp = convertView
					.findViewById(R.id.pp);
			holder.mTitleTV = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.minuTV = (ImageView) convertView.findViewById(R.id.minu);
			holder.addTV = (ImageView) convertView.findViewById(R.id.add);
			holder.mNumTV = (TextView) convertView.findViewById(R.id.num);
			holder.mPriceTV = (TextView) convertView.findViewById(R.id.price);
			holder.mShowNum = (LinearLayout) convertView
					.findViewById(R.id.show_num);
			holder.mOrderBTN = (TextView) convertView.findViewById(R.id.order);
			holder.mDiscoutTV = (TextView) convertView
					.findViewById(R.id.dicount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopCommodityData data = mList.get(position);
		holder.mTitleTV.setText(data.getName());
		holder.mPriceTV.setText(CommUtil.getPrice(data.getPrice()));
		ImageLoader.getInstance().displayImage(data.getSmallPicture(),
				holder.mImage, BitmapC.image);
		// The data object travels in each button's tag, and each listener keeps this row's image
		// so the add callback reports that image's position.
		holder.addTV.setOnClickListener(new CartButtonListener(holder.mImage));
		holder.addTV.setTag(data);
		holder.minuTV.setOnClickListener(new CartButtonListener(holder.mImage));
		holder.minuTV.setTag(data);
		holder.mOrderBTN.setOnClickListener(new CartButtonListener(holder.mImage));
		holder.mOrderBTN.setTag(data);
		holder.pp.setOnClickListener(this);
		holder.pp.setTag(data);

		// Each part is prefixed with a semicolon and the first character is dropped at display, so
		// a discount A with activity texts B and C shows as A;B;C.
		StringBuilder sbuder = new StringBuilder();
		if (data.getDiscount() != null) {
			sbuder.append(";");
			sbuder.append(data.getDiscount().getContent());
		}
		if (data.getActivitys() != null && data.getActivitys().size() > 0) {
			for (ActivityZ activityZ : data.getActivitys()) {
				for (ActivityInfoZ activityInfoZ : activityZ.getActivityInfos()) {
					sbuder.append(";");
					sbuder.append(activityInfoZ.getActivityContent());
				}
			}
		}

		if (sbuder.length() > 0) {
			holder.mDiscoutTV.setText(sbuder.substring(1));
			holder.mDiscoutTV.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the text's space in the row when there is nothing
			// to show.
			holder.mDiscoutTV.setVisibility(View.INVISIBLE);
		}

		// A commodity not in the cart shows only the order button; one that is in the cart shows
		// the quantity controls instead.
		CarGoods carGood = mCarShop.getCarGoods(data.getCommodityId());
		if (carGood == null) {
			holder.mOrderBTN.setVisibility(View.VISIBLE);
			holder.mShowNum.setVisibility(View.GONE);
		} else {
			holder.mShowNum.setVisibility(View.VISIBLE);
			holder.mNumTV.setText(String.valueOf(carGood.getNum()));
			// This listener is also passed to EditPop, and its R.id.ok case reads the clicked
			// view's tag as the new quantity. A tag that is not decimal integer text makes
			// parseInt throw NumberFormatException. After the quantity is set, the list is redrawn
			// and both the cart and shop broadcasts are sent.
			holder.mNumTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int vId = v.getId();
					switch (vId) {
					case R.id.num:
						String num = ((TextView) v).getText().toString();
						EditPop pop = new EditPop(mContext, this, num);
						pop.show();
						break;
					case R.id.ok:
						int num2 = Integer.parseInt(v.getTag().toString());
						mCarShop.setCarGoods(data, num2);
						notifyDataSetChanged();
						BroadCastTransit.sendCartCast(mContext);
						BroadCastTransit.sendShopCast(mContext);
						break;
					default:
						break;
					}
				}
			});
			holder.mOrderBTN.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView addTV;
		public TextView mNumTV;
		public ImageView minuTV;
		public ImageView mImage;
		public TextView mTitleTV;
		public TextView mPriceTV;
		public LinearLayout mShowNum;
		public TextView mOrderBTN;
		public TextView mDiscoutTV;
		public View pp;
	}

	@Override
	public void onClick(View v) {
		v.getId();
		ShopCommodityData data = (ShopCommodityData) v.getTag();
		GoodsActivity.startActivity(mContext, mCarShop.getShopData(), data);
	}

	public class CartButtonListener implements OnClickListener {

		private ImageView mImage;

		public CartButtonListener(ImageView image) {
			this.mImage = image;
		}

		/**
		 * The add and order cases do the same work: they add one unit, redraw the list and send a
		 * shop broadcast. minu removes one unit and sends no image callback.
		 */
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			ShopCommodityData data = (ShopCommodityData) v.getTag();
			switch (vId) {
			case R.id.add:
				mCarShop.addCarGoods(data);
				BroadCastTransit.sendShopCast(mContext);
				notifyDataSetChanged();
				// The callback gets the image's drawable and its x and y in the window, which
				// getLocationInWindow writes into start_location.
				if (mHolderClickListener != null) {
					int[] start_location = new int[2];// 一个整型数组，用来存储图片在窗口中的X.Y坐标
					mImage.getLocationInWindow(start_location);
					Drawable drawable = mImage.getDrawable();// 组建一个drawable拖动
					mHolderClickListener.onHolderClick(drawable, start_location);
				}
				break;
			case R.id.minu:
				mCarShop.minuCarGoods(data);
				notifyDataSetChanged();
				BroadCastTransit.sendShopCast(mContext);
				break;
			case R.id.order:
				mCarShop.addCarGoods(data);
				notifyDataSetChanged();
				BroadCastTransit.sendShopCast(mContext);
				if (mHolderClickListener != null) {
					int[] start_location = new int[2];// 一个整型数组，用来存储图片在窗口中的X.Y坐标
					mImage.getLocationInWindow(start_location);
					Drawable drawable = mImage.getDrawable();// 组建一个drawable拖动
					mHolderClickListener.onHolderClick(drawable, start_location);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Receives the row image's drawable and its x, y window coordinates each time add or order is
	 * tapped while a listener is set.
	 */
	public interface HolderClickListener {
		void onHolderClick(Drawable drawable, int[] start_location);
	}

	public void SetOnSetHolderClickListener(
			HolderClickListener holderClickListener) {
		this.mHolderClickListener = holderClickListener;
	}
}
