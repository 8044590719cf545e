/*
 * Drives an expandable shopping-cart list in which each group is a shop taken from the MyOrderData
 * singleton's map, and each child is one of its goods followed by one extra footer child. Whenever
 * a shop is put into mCarShops it gets refresh() and then an empty CarGoods appended, and
 * getChildView treats that last child as the footer that lists the shop's add-other entries. Goods
 * rows and CarListener change quantities through the shop, then broadcast the change and redraw.
 * The group header compares the shop's total with its minimum order price. Deleting an add-other
 * entry goes through WebHttpEngine and changes the view only on a successful response.
 */
package com.drataren.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.activity.AddOtherActivity;
import com.drataren.client.activity.BaseFragmentActivity;
import com.drataren.client.activity.IncidentallyActivity;
import com.drataren.client.activity.ShopActivity;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.MyOrderData.CarShop;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.EditPop;
import com.drataren.client.view.HintPop;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AllCarAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<MyOrderData.CarShop> mCarShops = new ArrayList<MyOrderData.CarShop>();
	private HashMap<Integer, MyOrderData.CarShop> mShops;

	public AllCarAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);

		mShops = MyOrderData.getIntance().getMyShops();
		mCarShops.clear();
		Iterator<MyOrderData.CarShop> it = mShops.values().iterator();
		while (it.hasNext()) {
			MyOrderData.CarShop car = it.next();
			car.refresh();
			// The appended empty CarGoods is the footer placeholder: getChildView treats index
			// mGoods.size() - 1 as the footer, so the children count includes it.
			car.mGoods.add(new MyOrderData.CarGoods());
			mCarShops.add(car);
		}
	}

	/**
	 * Rebuilds the groups from the map and skips shops whose getMyGoods() is empty. Those shops
	 * are cleared from MyOrderData only after the loop over mShops.values() has ended. Any
	 * exception is printed and swallowed, leaving mCarShops with whatever was added before it.
	 * This method does not call notifyDataSetChanged.
	 */
	public synchronized void refresh() {
		mCarShops.clear();
		try {
			List<CarShop> deletes = new ArrayList<CarShop>();
			for (MyOrderData.CarShop car : mShops.values()) {
				if(car.getMyGoods().size()<=0){
					deletes.add(car);
					continue;
				}
				car.refresh();
				car.mGoods.add(new MyOrderData.CarGoods());
				mCarShops.add(car);
			}
			for(CarShop de:deletes){
				MyOrderData.getIntance().clearShop(de.getShopData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every shop in the map is listed again, but only the passed shop gets refresh() and a new
	 * footer placeholder; the others are added as they stand. Inserting at index mGoods.size() is
	 * the same as appending.
	 */
	public void add(MyOrderData.CarShop shop) {
		mCarShops.clear();

		Iterator<MyOrderData.CarShop> it = mShops.values().iterator();
		while (it.hasNext()) {
			mCarShops.add(it.next());
		}
		shop.refresh();
		shop.mGoods.add(shop.mGoods.size(), new MyOrderData.CarGoods());
		notifyDataSetChanged();
	}

	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mCarShops.get(groupPosition).mGoods.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mCarShops.get(groupPosition).mGoods.size();
	}

	/**
	 * Tapping the row opens IncidentallyActivity with the entry, and the delete button asks for
	 * confirmation before remove runs. The entry is stored as the row's tag so that remove can
	 * find the row by id.
	 */
	private void addOther(final CarShop carShop, final LinearLayout mAddOther,final AddOtherData ad) {
		View v = mLayoutInflater.inflate(R.layout.view_addother, null);
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IncidentallyActivity.start(mContext, ad);
			}
		});
		v.setTag(ad);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText(ad.getContent());
		View del = v.findViewById(R.id.del);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HintPop hint = new HintPop(mContext, new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						remove(carShop,mAddOther,ad);
					}
				}, "您确定删除吗？", null);
				hint.show();
				
			}
		});
		del.setTag(ad);
		mAddOther.addView(v);
	}
	
	/**
	 * Stops at the first row whose tag has the entry's id, so duplicate ids send only one delete
	 * request. The context is cast to BaseFragmentActivity so that a progress indicator can be
	 * shown while the request runs.
	 */
	private void  remove(final CarShop carShop,final LinearLayout mAddOther,AddOtherData tag){
		int count = mAddOther.getChildCount();
		for(int i=0;i<count;i++){
			// The row itself is removed when the response arrives, wherever it then stands.
			final View v = mAddOther.getChildAt(i);
			final AddOtherData t =(AddOtherData) v.getTag();
			if(tag.getId() == t.getId()){
				final BaseFragmentActivity activity = (BaseFragmentActivity) mContext;
				if(activity !=null){activity.showProgress("");}
				WebHttpEngine.getInstance().deleteIncidentally(new ResponseDataListeners() {
					
					@Override
					public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
						BaseResponse br ;
						if(data !=null){
							br = (BaseResponse)data;
							
							// Only a non-null response that reports success removes both the row
							// and the entry from the shop's list. A null or failed response falls
							// through to the same toast as a network error.
							if(br.isSuccess()){
								activity.dismissProgress();
								mAddOther.removeView(v);
								carShop.getmIncidentallyDatas().remove(t);
							return;
							}
						}
						activity.dismissProgress();
						ToastUtil.showShortToast(mContext, R.string.msg_input_net_error);
					}
					
					@Override
					public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
						activity.dismissProgress();
						ToastUtil.showShortToast(mContext, R.string.msg_input_net_error);
						
					}
				}, t.getId());
				break;
				
			}
		}
		
		
		
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		final MyOrderData.CarShop carShop = mCarShops.get(groupPosition);
		// The last child is the footer placeholder, so it gets the footer layout instead of a
		// goods row. Both footer and goods rows are inflated fresh on every call and convertView
		// is ignored, so re-adding the add-other rows here never duplicates them.
		if (carShop.mGoods.size() - 1 == childPosition) {
			
			view = mLayoutInflater.inflate(R.layout.view_foot_allcar, null);
			final LinearLayout mAddOther = (LinearLayout) view.findViewById(R.id.addother);
			view.setOnClickListener(null);
			for(AddOtherData ad:carShop.getmIncidentallyDatas()){
				
				addOther(carShop,mAddOther,ad);
			}
			view.findViewById(R.id.add).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddOtherActivity.start(mContext, carShop.getShopData());
				}

			});

			return view;
		}
		final MyOrderData.CarGoods carGoods = carShop.mGoods.get(childPosition);
		ViewHolder holder = new ViewHolder();
		view = mLayoutInflater.inflate(R.layout.adapter_item_car_goods, null);
		holder.mTitleTV = (TextView) view.findViewById(R.id.title_tv);
		holder.mImage = (ImageView) view.findViewById(R.id.image);
		holder.minuTV = (ImageView) view.findViewById(R.id.minu);
		holder.addTV = (ImageView) view.findViewById(R.id.add);
		holder.mNumTV = (TextView) view.findViewById(R.id.num);
		holder.mPriceTV = (TextView) view.findViewById(R.id.price);
		holder.delTV = (ImageView) view.findViewById(R.id.del);
		holder.mShowNum = (LinearLayout) view.findViewById(R.id.show_num);

		view.setTag(holder);
		final ShopCommodityData data = carGoods.getShopCommodityData();

		holder.mTitleTV.setText(data.getName());
		holder.mPriceTV.setText(CommUtil.getPrice(data.getPrice()));
		ImageLoader.getInstance().displayImage(data.getSmallPicture(), holder.mImage, BitmapC.image);
		holder.delTV.setOnClickListener(new CarListener(carShop, carGoods));
		holder.addTV.setOnClickListener(new CarListener(carShop, carGoods));
		holder.minuTV.setOnClickListener(new CarListener(carShop, carGoods));
		holder.minuTV.setTag(data);
		holder.mShowNum.setVisibility(View.VISIBLE);
		holder.mNumTV.setText(String.valueOf(carGoods.getNum()));
		/**
		 * 点击数量后弹出设置数量小窗口
		 */
		holder.mNumTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same listener is handed to EditPop, so it serves two roles. A tap on the
				// count opens the popup with the current count. A view with id ok coming back from
				// the popup carries the new count as its tag text, and Integer.parseInt throws
				// NumberFormatException if that text is not an integer. Unlike the plus and minus
				// buttons, this path sends both the cart broadcast and the shop broadcast.
				int vId = v.getId();
				if(vId == R.id.num){
					String num =((TextView)v).getText().toString();
					EditPop pop = new EditPop(mContext, this,num);
					pop.show();
				}else if(vId == R.id.ok){
					int num = Integer.parseInt(v.getTag().toString());
					carShop.setCarGoods(data, num);
					notifyDataSetChanged();
					BroadCastTransit.sendCartCast(mContext);
					BroadCastTransit.sendShopCast(mContext);
					
				}
				
			}
		});
		
		return view;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCarShops.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mCarShops.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_car_shop, null);
			holder.mTitleTV = (TextView) convertView.findViewById(R.id.name);
			holder.mPriceTV = (TextView) convertView.findViewById(R.id.price);
			holder.mShoppingTV = (TextView) convertView.findViewById(R.id.shopping);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The header view is recycled, so both branches set the arrow icon and both price branches
		// set the button's visibility, which keeps state from carrying over from another group.
		if (isExpanded) {
			holder.mTitleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_from_high_to_low_red, 0, 0, 0);

		} else {
			holder.mTitleTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_from_low_to_high, 0, 0, 0);

		}
		final MyOrderData.CarShop carShop = mCarShops.get(groupPosition);
		int allPrice = carShop.getShopAllPrice();
		int num = carShop.getShopAllNum();
		// A total equal to the condition price counts as reaching it. Below it, the label shows
		// the shortfall: a condition of 2000 and a total of 1500 give CommUtil.getPrice(500), and
		// the button that opens the shop appears. At or above it, the label shows the total and
		// item count, and the button is hidden.
		if (allPrice >= carShop.getShopData().getConditionPrice()) {
			String title = mContext.getResources().getString(R.string.str_shop_title, CommUtil.getPrice(allPrice), num);
			holder.mPriceTV.setText(title);
			holder.mShoppingTV.setVisibility(View.GONE);
		} else {
			String title = "差" + CommUtil.getPrice(carShop.getShopData().getConditionPrice() - allPrice) + "起送";
			holder.mPriceTV.setText(title);
			holder.mShoppingTV.setVisibility(View.VISIBLE);
			holder.mShoppingTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ShopActivity.start(mContext, carShop.getShopData());
				}
			});
		}

		holder.mTitleTV.setText(carShop.getShopData().getName());

		return convertView;
	}

	private void update() {

	}

	/**
	 * Child and group ids are plain positions and not tied to the data, so they are reported as
	 * unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 购物车商品加、减、删除按钮点击事件
	 */
	class CarListener implements OnClickListener {
		private MyOrderData.CarShop mCarShop;
		private MyOrderData.CarGoods mCarGoods;

		public CarListener(MyOrderData.CarShop carShop, MyOrderData.CarGoods carGoods) {
			mCarShop = carShop;
			mCarGoods = carGoods;
		}

		@Override
		public void onClick(View v) {
			// Plus always adds one item. Minus subtracts one only while the count is above 1; at 1
			// it becomes the same confirmed removal as the delete button, so minus never takes the
			// count to 0. Each change sends only the cart broadcast before redrawing.
			int vId = v.getId();
			if (vId == R.id.add) {
				mCarShop.addCarGoods(mCarGoods.getShopCommodityData());
				BroadCastTransit.sendCartCast(mContext);
				notifyDataSetChanged();

			} else if (vId == R.id.minu) {
				if (mCarGoods.getNum() > 1) {
					mCarShop.minuCarGoods(mCarGoods.getShopCommodityData());
					BroadCastTransit.sendCartCast(mContext);
					notifyDataSetChanged();
				}else{
					HintPop hint = new HintPop(mContext, new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mCarShop.clear(mCarGoods.getShopCommodityData().getCommodityId());
							BroadCastTransit.sendCartCast(mContext);
							notifyDataSetChanged();
						}
					}, "您确定删除吗？", null);
					hint.show();
				}
					
			} else if (vId == R.id.del) {
				HintPop hint = new HintPop(mContext, new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mCarShop.clear(mCarGoods.getShopCommodityData().getCommodityId());
						BroadCastTransit.sendCartCast(mContext);
						notifyDataSetChanged();
					}
				}, "您确定删除吗？", null);
				hint.show();
				
			}

		}

	}

	private static class ViewHolder {
		public TextView mTitleTV;
		public ImageView mImage;
		public ImageView delTV;
		public ImageView addTV;
		public ImageView minuTV;
		public TextView mNumTV;
		public TextView mPriceTV;
		public LinearLayout mShowNum;

	}

	private static class GroupViewHolder {
		public TextView mTitleTV;
		public TextView mPriceTV;
		public TextView mShoppingTV;
	}

}
