/*
 * Sends app-wide broadcasts that tell registered receivers to reload data such as the shop list,
 * classify cache, cart, orders, coupons or profile. Each send method builds an Intent carrying one
 * of the action constants and hands it to Context.sendBroadcast, so any receiver registered for
 * that action string gets it. Only the shop-list and order broadcasts add a payload, under the
 * extra key DATA.
 */
package com.drataren.client.util;

import android.content.Context;
import android.content.Intent;

public class BroadCastTransit {
	public static final String SHOP_CAST = "action.shopcast";
	public static final String SUBCART_CAST = "action.subcartcast";
	public static final String CART_CAST = "action.cartcast";
	public static final String GOODS_CAST = "action.goodscast";
	
	public static final String UPDATE_CLASSIFY = "action_classify";
	
	public static final String UPDATE_SHOPLIST = "action_shoplist";
	
	public static final String UPDATE_COUPON = "action_coupon";
	
	public static final String GO_SHOPPING = "action_shopping";
	
	public static final String UPDATE_UPDATE_APP = "action_update_app";
	
	public static final String UPDATE_ORDER = "action_update_order";
	
	public static final String UPDATE_DOT = "action_update_dot";
	
	public static final String UPDATE_HEAD = "action_update_head";
	
	public static final String UPDATE_NAME = "action_update_name";
	
	/**
	 * UpdateService sends this only after the classify cache file's content has changed.
	 */
	public static void updateClassify(Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATE_CLASSIFY);
		context.sendBroadcast(intent);
	}
	/**
	 * Puts shoptype in as an int extra, so receivers must read it with getIntExtra. UpdateService
	 * passes the navigation id whose shop file it just rewrote.
	 */
	public static void updateShopList(Context context,int shoptype){
		Intent intent = new Intent();
		intent.setAction(UPDATE_SHOPLIST);
		intent.putExtra("DATA", shoptype);
		context.sendBroadcast(intent);
	}
	public static void sendCoupon(Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATE_COUPON);
		context.sendBroadcast(intent);
	}
	public static void sendGoShopping(Context context){
		Intent intent = new Intent();
		intent.setAction(GO_SHOPPING);
		context.sendBroadcast(intent);
	}
	public static void sendUpdateApp(Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATE_UPDATE_APP);
		context.sendBroadcast(intent);
	}
	/**
	 * orderID goes in as a String extra under DATA and is read back with getStringExtra.
	 */
	public static void sendUpdateOrder(Context context,String orderID){
		Intent intent = new Intent();
		intent.setAction(UPDATE_ORDER);
		intent.putExtra("DATA", orderID);
		context.sendBroadcast(intent);
	}
	
	public static void sendDot(Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATE_DOT);
		context.sendBroadcast(intent);
	}
	
	public static void sendUpdateHead(Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATE_HEAD);
		context.sendBroadcast(intent);
	}
	
	/**
	 * CommonService sends this and sendUpdateHead back to back after saving fresh user info.
	 */
	public static void sendUpdateName(Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATE_NAME);
		context.sendBroadcast(intent);
	}

	/**
	 * The four cast actions use dotted names, unlike the underscore names above, so receivers must
	 * match the exact strings.
	 */
	public static void sendShopCast(Context context) {
		Intent intent = new Intent();
		intent.setAction(SHOP_CAST);
		context.sendBroadcast(intent);
	}

	public static void sendSubCartCast(Context context) {
		Intent intent = new Intent();
		intent.setAction(SUBCART_CAST);
		context.sendBroadcast(intent);
	}

	public static void sendCartCast(Context context) {
		Intent intent = new Intent();
		intent.setAction(CART_CAST);
		context.sendBroadcast(intent);
	}

	public static void sendGoodCast(Context context) {
		Intent intent = new Intent();
		intent.setAction(GOODS_CAST);
		context.sendBroadcast(intent);
	}
}
