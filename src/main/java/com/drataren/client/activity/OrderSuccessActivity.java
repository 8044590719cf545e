/*
 * Shows a price summary for each shop after an order is placed, using an OrderSuccessData list
 * passed as a Serializable extra. onCreate builds one text block covering all shops. The three
 * action ids in onViewClick open another screen or broadcast go-shopping, and then the screen
 * closes; pressing back also broadcasts go-shopping. A successful SUBMITORDER reply stores the
 * returned UserInfoData through ShareUserData.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.UserInfoData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderSuccessActivity extends BaseWithBackActivity implements ResponseDataListeners {

	private OrderSuccessData mOrderSuccessData;

	public static void start(Activity activity, OrderSuccessData data) {
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, OrderSuccessActivity.class);
			intent.putExtra("DATA", data);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersuccess);
		setActivityTitle(R.string.str_success_order);
		// The "DATA" extra written by start is required; without it, the loop below fails on
		// mCarShops.
		mOrderSuccessData = (OrderSuccessData) getIntent().getSerializableExtra("DATA");
		// Each shop gets its name, a discount line only when the summed discount is positive, and
		// its payable amount.
		StringBuffer sbuf = new StringBuffer();
		for (MyOrderData.CarShop carShop : mOrderSuccessData.mCarShops) {
			sbuf.append("\n");
			sbuf.append(carShop.getShopData().getName());
			// The discount adds the reduce amount, the coupon money when a coupon exists, and the
			// price of a type 1 shop discount. For example, reduce 200, coupon 100 and a type 1
			// discount of 50 give 350, so a shopAllPrice of 2000 shows 1650 payable.
			int discount = 0;
			discount += carShop.getReduce();
			if (carShop.getCoupData()!=null) {
				discount += carShop.getCoupData().getMoney();
			}
			if (carShop.getmShopDiscout()!=null && carShop.getmShopDiscout().getType()==1){
				discount += carShop.getmShopDiscout().getPrice();
			}
			if (discount>0) {
				sbuf.append("\n优惠:");
				sbuf.append(CommUtil.getPrice(discount));
			}
			sbuf.append("\n");
			sbuf.append("应付:"+CommUtil.getPrice(carShop.getShopAllPrice()-discount));
			sbuf.append("\n");
		}
		TextView orderPrice = (TextView)findViewById(R.id.orderPrice);
		orderPrice.setText(sbuf.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewClick(int vId, Object tag) {
		// finish runs after the branch whatever the id, so even an unmatched click closes the
		// screen.
		if (vId == R.id.contact) {
			com.appkefu.demo2.activity.MainActivity.start(this, "");
		} else if (vId == R.id.myorder) {
			OrderActivity.start(this);
		} else if (vId == R.id.shopping) {
			BroadCastTransit.sendGoShopping(this);
		}
		finish();
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		// The progress dialog is closed for every reply, whether or not it carries data.
		dismissProgress();
		if (data == null) {
			ToastUtil.showShortToast(this,
					R.string.msg_input_net_error);
		} else {
			// Only SUBMITORDER is handled. Any other id with data shows the network error toast.
			if (requestId == WebHttpEngine.SUBMITORDER) {
				BaseResponse resp = (BaseResponse) data;
				if (resp.isSuccess()) {
					// The data of a successful SUBMITORDER reply is stored as the member info.
					UserInfoData userInfoData = (UserInfoData) resp.getData();
					ShareUserData.setMemberInfo(this, userInfoData);
				} else {
					ToastUtil.showShortToast(this, resp.getMessage());
				}
			} else {
				ToastUtil.showShortToast(this,
						R.string.msg_input_net_error);
			}
		}
	}
	
	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable e) {
		dismissProgress();
		ToastUtil.showShortToast(this, R.string.msg_input_net_error);
	}
	
	@Override
	public void onBackPressed() {
		// The go-shopping broadcast is sent before the default back handling closes the screen.
		BroadCastTransit.sendGoShopping(this);
		super.onBackPressed();
	}
	
	/**
	 * Carries the shops to summarise. The list starts empty, and each CarShop must be serializable
	 * for the intent extra to be written.
	 */
	public static class OrderSuccessData implements Serializable {
		/**
		 * A fixed serialVersionUID keeps the serialized form readable when the class is
		 * recompiled.
		 */
		private static final long serialVersionUID = 9176911412074710600L;
		public List<MyOrderData.CarShop> mCarShops= new ArrayList<MyOrderData.CarShop>();
		
	}
}
