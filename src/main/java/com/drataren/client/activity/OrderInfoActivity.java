/*
 * Shows the detail of one order passed in as an OrderData extra. onCreate builds a ListView with a
 * header of order fields and a footer of discount and incidental rows, shows a loading view and
 * requests the order through WebHttpEngine. initData then fills the header, footer and adapter
 * from the OrderInfoData reply and keeps the order status. That status drives the ok button:
 * status 1 leads through a confirmation popup to CancelOrderActivity, whose result arrives in
 * onActivityResult, and other statuses send CONFIRMORDER. A successful cancel or confirm relabels
 * the status, hides the button and broadcasts the order number.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.adapter.OrderGoodsAdapter;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.OrderData;
import com.drataren.client.data.OrderInfoData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.HintPop;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one order's detail. GETOREDINFO loads the order and CONFIRMORDER confirms receipt, and
 * both results come back through onSuccessResult and onErrorResult.
 */
public class OrderInfoActivity extends BaseWithBackActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, LoadViewHelper.OnReloadLisenter,
		AdapterView.OnItemClickListener, ResponseDataListeners {

	/**
	 * Switches the list area between the loading, reload and content views.
	 */
	private LoadViewHelper mLoadViewHelper;
	private ListView mPullToRefreshListView;
	/**
	 * Only this order's number is used: for the detail request, the cancel screen and the update
	 * broadcasts.
	 */
	private OrderData mOrderData;
	private List<OrderInfoData.CommodityData> mListData;
	private HttpRequest mHttpRequest;
	private OrderGoodsAdapter mAdapter;
	private TextView mPriceTV;
	private View head;
	private View foot;
	/**
	 * mDiscout gets the coupon and discount rows and mIn gets the incidental rows. Rows are only
	 * ever appended to either layout.
	 */
	private LinearLayout mDiscout;
	private LinearLayout mIn;
	/**
	 * Status from the last initData call, and 0 until the detail loads. onViewClick reads it to
	 * choose cancelling (1) or confirming receipt (any other value).
	 */
	private int status;

	/**
	 * Does nothing when activity is null. The order travels as a Serializable extra under "DATA",
	 * which onCreate reads back.
	 */
	public static void start(Activity activity, OrderData data) {
		if (activity != null) {
			Intent intent = new Intent();
			intent.putExtra("DATA", data);
			intent.setClass(activity, OrderInfoActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		((TextView) this.findViewById(R.id.title_tv))
				.setText(R.string.str_order_info);
		// onCreate needs this extra: without it, the getOrderNumber call below fails.
		this.mOrderData = (OrderData) getIntent().getSerializableExtra("DATA");
		
		this.mPullToRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
		this.mPullToRefreshListView.setOnItemLongClickListener(this);
		this.mAdapter = new OrderGoodsAdapter(this);
		this.head = LayoutInflater.from(this).inflate(
				R.layout.view_head_orderinfo, null);
		// setOnClickListener makes the view clickable even with a null listener, so the header and
		// footer consume their own taps. Those taps never reach onItemClick, which casts every
		// clicked item to CommodityData.
		head.setOnClickListener(null);
		this.mPriceTV = (TextView) head.findViewById(R.id.allprice);
		this.foot = LayoutInflater.from(this).inflate(
				R.layout.view_footer_orderinfo, null);
		foot.setOnClickListener(null);
		this.mDiscout = (LinearLayout) foot.findViewById(R.id.discout);
		this.mIn = (LinearLayout) foot.findViewById(R.id.in);
		// Header and footer are added before setAdapter, because older Android versions reject
		// addHeaderView once an adapter is set.
		this.mPullToRefreshListView.addHeaderView(head);
		this.mPullToRefreshListView.addFooterView(foot);
		this.mPullToRefreshListView.setAdapter(mAdapter);
		this.mPullToRefreshListView.setOnItemClickListener(this);
		this.mListData = new ArrayList<OrderInfoData.CommodityData>();

		this.mLoadViewHelper = new LoadViewHelper(this,
				mPullToRefreshListView, this);
		// The loading view stays up until GETOREDINFO answers. initData then switches to content,
		// and failures switch to the reload view.
		this.mLoadViewHelper.showLoadLL();
		WebHttpEngine.getInstance().getOrderInfo(this,
				mOrderData.getOrderNumber());
	}
	
	/**
	 * Called once per successful GETOREDINFO reply. Rows are appended to the adapter and the
	 * footer layouts without clearing them, so a second call would show every row twice.
	 */
	private void initData(OrderInfoData orderInfo){
		TextView title = (TextView) head.findViewById(R.id.title);
		TextView name = (TextView) head.findViewById(R.id.name);
		TextView address = (TextView) head.findViewById(R.id.address);
		TextView time = (TextView) head.findViewById(R.id.time);
		TextView orderid = (TextView) head.findViewById(R.id.orderid);
		TextView price = (TextView) head.findViewById(R.id.price);
		TextView d_price = (TextView) head.findViewById(R.id.d_price);
		TextView o_price = (TextView) head.findViewById(R.id.o_price);
		TextView statue = (TextView) head.findViewById(R.id.statue);
		
		title.setText(orderInfo.getShopName());
		name.setText(orderInfo.getRealName() + "  "
				+ orderInfo.getMobilePhone());
		address.setText(orderInfo.getAddress());
		time.setText(CommUtil.getTime0(orderInfo.getTime()));
		orderid.setText(orderInfo.getOrderNumber());
		price.setText("共计" + CommUtil.getPrice(orderInfo.getOriginalPrice()));
		// The saving is original price minus total. For example, an original price of 1500 and a
		// total of 1200 pass 300 to CommUtil.getPrice.
		d_price.setText("优惠"
				+ CommUtil.getPrice(orderInfo.getOriginalPrice()
						- orderInfo.getTotal()));
		o_price.setText("应付" + CommUtil.getPrice(orderInfo.getTotal()));
		mPriceTV.setText(CommUtil.getPrice(orderInfo.getOriginalPrice()));//原价
		this.status = orderInfo.getStatus();
		Button btnOk = (Button) findViewById(R.id.ok_btn);
		// Statuses 1 to 4 each get a label. Only statuses 1 and 2 show the ok button, and only
		// status 2 relabels it. Any other value leaves the label and the button as the layout
		// defines them.
		if (this.status == 1) {
			statue.setText("待确认");
			btnOk.setVisibility(View.VISIBLE);
		} else if (this.status == 2) {
			statue.setText("待收货");
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText("确认收货");
		} else if (this.status == 3) {
			statue.setText("已取消");
		} else if (this.status == 4) {
			statue.setText("已完成");
		}
		
		mAdapter.add(orderInfo.getCommoditys());
		// A coupon row is added only when isUseCoupon is 1, and it shows couponPrice as a negative
		// amount.
		if (orderInfo.getIsUseCoupon() == 1) {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.view_discount_list, null);
			TextView content = (TextView) view
					.findViewById(R.id.discount_content);
			content.setText("优惠券");
			TextView price2 = (TextView) view.findViewById(R.id.discount_price);
			price2.setText("-"
					+ CommUtil.getPrice(orderInfo.getCouponPrice()));
			mDiscout.addView(view);
		}

		for (final ShopData.Discount discount : orderInfo.getmDiscounts()) {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.view_discount_list, null);
			TextView content = (TextView) view
					.findViewById(R.id.discount_content);
			content.setText(discount.getContent());
			// Only type 1 discounts show a price; other types show just their text.
			if (discount.getType() == 1) {
				TextView price2 = (TextView) view
						.findViewById(R.id.discount_price);
				price2.setText("-" + CommUtil.getPrice(discount.getPrice()));
			}
			mDiscout.addView(view);
		}
		for (final AddOtherData incidental : orderInfo.getmIncidentallys()) {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.view_discount_list, null);
			// Each incidental row opens IncidentallyActivity with its own AddOtherData, which the
			// listener captures through the final loop variable.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IncidentallyActivity.start(OrderInfoActivity.this, incidental);
				}
			});
			TextView content = (TextView) view
					.findViewById(R.id.discount_content);
			content.setTextColor(getResources().getColor(R.color.C_88_FF));
			content.setText(incidental.getContent());
			mIn.addView(view);
		}
		// The content view replaces the loading view only after every row has been built.
		mLoadViewHelper.showContent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2001 is the request code that onViewClick uses for CancelOrderActivity. Only a 2002
		// result marks the order cancelled, hides the button and broadcasts the order number.
		if (requestCode == 2001 && resultCode == 2002) {
			((TextView)head.findViewById(R.id.statue)).setText("已取消");
			findViewById(R.id.ok_btn).setVisibility(View.GONE);
			BroadCastTransit.sendUpdateOrder(this, mOrderData.getOrderNumber());
		}
		// Runs for every result, closing the progress dialog shown before the cancel screen
		// opened.
		dismissProgress();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onReload() {
	}

	@Override
	public void onViewClick(int vId, Object tag) {
		// Any view click that reaches here opens a confirmation popup, and its question depends on
		// status.
		HintPop hintPop = new HintPop(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress("");
				// Progress is shown first and dismissed in onActivityResult or on
				// CONFIRMORDER's reply.
				if (status==1) {
					Intent intent = new Intent(OrderInfoActivity.this, CancelOrderActivity.class);
					intent.putExtra("orderNumber", mOrderData.getOrderNumber());
					startActivityForResult(intent, 2001);
				} else {
					WebHttpEngine.getInstance().confirmOrder(OrderInfoActivity.this,
							mOrderData.getOrderNumber());
				}
			}
		}, status == 1 ? "您确定取消吗？" : "您确定收货吗？",null);
		hintPop.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderInfoData.CommodityData data = (OrderInfoData.CommodityData) parent.getItemAtPosition(position);
		ShopCommodityData sD = new ShopCommodityData();
		// Only the commodity id and price are copied into a new ShopCommodityData for the goods
		// screen.
		sD.setCommodityId(data.getCommodityId());
		sD.setPrice(data.getCommodityPrice());
		Goods2Activity.startActivity(this, sD);
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		if (requestId == WebHttpEngine.GETOREDINFO) {
			// For GETOREDINFO, a null reply or an unsuccessful response shows the reload view and
			// a toast. A successful response hands its OrderInfoData to initData.
			if (data == null) {
				mLoadViewHelper.showReloadLL();
				ToastUtil.showShortToast(this, R.string.msg_input_net_error);
			} else {
				BaseResponse resp = (BaseResponse) data;
				if (resp.isSuccess()) {
					OrderInfoData orderInfo = (OrderInfoData) resp.getData();
					initData(orderInfo);
				} else {
					mLoadViewHelper.showReloadLL();
					ToastUtil.showShortToast(this, resp.getMessage());
				}
			}
		}else if (requestId == WebHttpEngine.CONFIRMORDER) {
			// Closes the progress dialog opened in onViewClick before any outcome is shown.
			dismissProgress();
			if (data == null) {
				ToastUtil.showShortToast(this, R.string.msg_input_net_error);
			} else {
				if (requestId == WebHttpEngine.CONFIRMORDER) {
					BaseResponse resp = (BaseResponse) data;
					if (resp.isSuccess()) {
						((TextView)head.findViewById(R.id.statue)).setText("已收货");
						findViewById(R.id.ok_btn).setVisibility(View.GONE);
						BroadCastTransit.sendUpdateOrder(this, mOrderData.getOrderNumber());
						ToastUtil.showShortToast(this, "收货成功");
					} else {
						ToastUtil.showShortToast(this, resp.getMessage());
					}
				} else {
					ToastUtil.showShortToast(this, R.string.msg_input_net_error);
				}
			}
		}
	}
	
	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable e) {
		// A failed detail request shows the reload view with no toast. A failed confirmation
		// closes the progress dialog and shows a toast. Other request ids are ignored.
		if (requestId == WebHttpEngine.GETOREDINFO) {
			mLoadViewHelper.showReloadLL();
		} else if (requestId == WebHttpEngine.CONFIRMORDER) {
			dismissProgress();
			ToastUtil.showShortToast(this, R.string.msg_input_net_error);
		}
	}
}
