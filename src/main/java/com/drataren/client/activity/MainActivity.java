/*
 * Runs the app's main screen, with three tabbed fragments (shop, cart, personal) that onViewClick
 * switches by hiding all of them and showing one in content_fl. onCreate builds the fragments and
 * starts an update check, push registration and the chat login. It also registers MainBroadcast
 * for app-wide refresh broadcasts, and onDestroy unregisters it. The chat receiver listens only
 * between onStart and onStop, and onResume routes any clicked push notification by its cmd field
 * to a web, content or shop screen. position records the selected tab for save and restore.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.log.ALog;
import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.data.MyOrderAnalysis;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.NavigationListData;
import com.drataren.client.data.ShopData;
import com.drataren.client.fragment.AllCarFragment;
import com.drataren.client.fragment.MyFragment;
import com.drataren.client.fragment.ShopFragment;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.http.json.GetShopHandler;
import com.drataren.client.http.json.NavigationHandler;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.util.CommonService;
import com.drataren.client.view.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class MainActivity extends BaseFragmentActivity {
	/**
	 * Created once in onCreate and reused. onViewClick adds each to content_fl the first time it
	 * is shown and afterwards only hides or shows it.
	 */
	private ShopFragment mShopFG;// 商城
	private AllCarFragment mMarketCarFG;// 购物车
	private MyFragment mMyFG;// 我的
	
	/**
	 * Cart badge with the total goods count from MyOrderData, refreshed on each CART_CAST
	 * broadcast.
	 */
	private TextView mNum;
	private View mShopV;
	private View mMarketCarV;
	private View mPersonalV;
	/**
	 * Dot on the personal tab. It is visible when the stored update response or the coupon flag is
	 * set.
	 */
	private View mAppDot;
	private MainBroadcast mMainBroadcast;
	
	/**
	 * Toast from the first back press. The second press cancels it before leaving.
	 */
	private Toast mToast;
	/**
	 * volatile because the Timer thread in onBackPressed clears it while the UI thread reads it.
	 */
	private volatile boolean isExit = false;
	
	/**
	 * Chat-library receiver. Connection changes go to updateStatus, incoming messages set the
	 * has-message flag and broadcast a dot update, and workgroup status is only logged.
	 */
	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
				int state = intent.getIntExtra("new_state", 0);
				updateStatus(state);
				ALog.e("state" + state);
			} else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {
				String body = intent.getStringExtra("body");
				String from = intent.getStringExtra("from");
				from = StringUtils.parseName(from);
				// A body equal to this exact greeting text clears the has-message flag, and any
				// other body sets it. A null body also sets it, since equals is called on the
				// literal.
				if("您好，请问有什么可以帮您的？".equals(body)){
					ShareUserData.setHasMessage(MainActivity.this, false);
				}else{
					ShareUserData.setHasMessage(MainActivity.this, true);	
				}
				BroadCastTransit.sendDot(MainActivity.this);
				KFLog.d("消息来自于:" + from + " 消息内容:" + body);

			} else if (action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) {
				String fromWorkgroupName = intent.getStringExtra("from");
				String onlineStatus = intent.getStringExtra("onlinestatus");
				KFLog.d("客服工作组:" + fromWorkgroupName + " 在线状态:"
						+ onlineStatus);
			}
		}
	};

	/**
	 * Any message handled here, whatever its what or content, broadcasts GO_SHOPPING, which
	 * MainBroadcast turns into a switch to the shop tab.
	 */
	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BroadCastTransit.sendGoShopping(MainActivity.this);
		}
	};

	/**
	 * Finishes the calling activity after starting this one, so pressing back here does not return
	 * to the caller.
	 */
	public static void start(Activity mAct) {
		Intent intent = new Intent();
		intent.setClass(mAct, MainActivity.class);
		mAct.startActivity(intent);
		mAct.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mNum = (TextView) findViewById(R.id.num);
		
		// The fragments must exist before onViewClick at the end of onCreate, and before any
		// MainBroadcast callback, because both use them without null checks.
		mShopFG = ShopFragment.createNewsFragment();
		mMarketCarFG = AllCarFragment.createNewsFragment();
		mMyFG = MyFragment.createNewsFragment();
		
		mShopV = findViewById(R.id.shop_rb);
		mShopV.setSelected(true);
		mMarketCarV = findViewById(R.id.market_rb);
		mPersonalV = findViewById(R.id.my_rb);
		mAppDot = findViewById(R.id.my_dot);
		MobclickAgent.updateOnlineConfig(this);
		
		checkUpdate();
		
		xgPushSet();
		CommonService.startGetUserinfos(this);
	
		mMainBroadcast = new MainBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastTransit.CART_CAST);
		filter.addAction(BroadCastTransit.GO_SHOPPING);
		filter.addAction(BroadCastTransit.UPDATE_HEAD);
		filter.addAction(BroadCastTransit.UPDATE_NAME);
		filter.addAction(BroadCastTransit.UPDATE_DOT);
		filter.addAction(BroadCastTransit.UPDATE_UPDATE_APP);
		filter.addAction(BroadCastTransit.UPDATE_COUPON);
		filter.addAction(BroadCastTransit.UPDATE_CLASSIFY);
		filter.addAction(BroadCastTransit.UPDATE_SHOPLIST);
		registerReceiver(mMainBroadcast, filter);
		
		// Sent right after registering, so MainBroadcast fills in the cart badge at startup.
		BroadCastTransit.sendCartCast(this);
		// 以yuntao+商户用户id 作为客服登录用户id
		KFAPIs.loginWithUserID("yuntao"+ShareUserData.getUserId(MainActivity.this), MainActivity.this);
		// Selects the shop tab and adds its fragment, since no tab fragment is attached until
		// onViewClick runs.
		onViewClick(R.id.shop_rb,null);
		
	}

	/**
	 * Starts the normal update check. Its listener, on status 0 or 1, saves the response and
	 * broadcasts UPDATE_UPDATE_APP so the personal-tab dot is recomputed. It then applies the
	 * forced-upgrade rule from the upgrade_mode online parameter.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		
		//先取得是否强制升级
		String upgrade_mode = MobclickAgent.getConfigParams(this, "upgrade_mode");
		
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch(updateStatus){
				case 0:
				case 1:
					SharedUtil.saveResponse(MainActivity.this, updateInfo);
					BroadCastTransit.sendUpdateApp(getBaseContext());
					break;
				}
				
				
			}
		});
		UmengUpdateAgent.update(this);
		
		// upgrade_mode is a semicolon-separated list of version codes that must upgrade. For
		// example, with "12;15" and an installed versionCode of 15, "12" fails to match, "15"
		// matches, forceUpdate runs and the loop stops. An empty or missing value skips the check.
		if(!TextUtils.isEmpty(upgrade_mode)){
			String[] upgrade_mode_array = upgrade_mode.split(";");
			for (String mode : upgrade_mode_array) {
				// A failure for one entry is only printed, and the loop goes on to the next entry.
				try {
					PackageManager manager = getPackageManager();
		        	PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		        	int versionCode = info.versionCode;
		        	if(mode.equals(String.valueOf(versionCode))){
		        		UmengUpdateAgent.setUpdateOnlyWifi(false);
		        		UmengUpdateAgent.forceUpdate(this);
		        		// Under a forced update, any dialog button status other than 5 ends the
		        		// process through System.exit(0).
		        		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
							
							@Override
							public void onClick(int status) {
								switch (status) {
								case 5:
									
									break;
								default:
									System.exit(0);
									break;
								}
								
							}
						});
		        		break;
		        	}
				} catch (Exception e){ 
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	protected void onStart() {
		// 注册XMPP连接状态改变的广播
		super.onStart();
		// Registered here and unregistered in onStop, so chat broadcasts are handled only while
		// the screen is started.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");
		intentFilter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");
		registerReceiver(mXmppreceiver, intentFilter);

	}

	@Override
	protected void onStop() {
		// 取消XMPP连接状态改变的广播
		super.onStop();
		unregisterReceiver(mXmppreceiver);
	}

	/**
	 * XMPP连接状态改变，更新UI
	 * 
	 * @param status
	 */
	private void updateStatus(int status) {

		// States 1, 2, 4, 5 and 6 do nothing, and state 3 starts an asynchronous online check of
		// the zongkefu workgroup. Any other value throws IllegalStateException, including 0, which
		// is the default when the new_state extra is absent.
		switch (status) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:

			break;
		case 3:

			// 检查工作组是否在线
			KFAPIs.checkKeFuIsOnlineAsync("zongkefu", this);

			break;
		default:
			throw new IllegalStateException();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with XGPushManager.onActivityStarted, which receivePushMessage calls from
		// onResume.
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//点击消息
		receivePushMessage();
		
	}

	/**
	 * Reads the clicked notification's custom JSON. cmd 2 opens content as a URL, cmd 3 opens
	 * content as page content, cmd 1 parses content with GetShopHandler into a shop screen, and
	 * cmd 5 reads content as an int shop id and fetches it. For example, {"cmd":5,"content":42}
	 * calls shopInfo(42), and other cmd values are ignored. Bad JSON or a missing key throws,
	 * which is caught and logged.
	 */
	private void receivePushMessage(){
		//点击消息
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		
		if (click != null) {
			String cusContent = click.getCustomContent();
			if (cusContent != null) {
				int length = cusContent.length();
				try {
					if (length != 0) {
						JSONObject jo = new JSONObject(cusContent);
						ALog.e(jo.toString());
						int type = jo.getInt("cmd");
						if (type == 2) {
							String url = jo.getString("content");
							WebActivity.start(MainActivity.this, url);
						} else if (type == 3) {
							String content = jo.getString("content");
							WebContentActivity.start(MainActivity.this, content);
						} else if (type == 1) {
							String content = jo.getString("content");
							GetShopHandler getShopHandler = new GetShopHandler();
							ShopActivity.start(MainActivity.this,getShopHandler.handle(content));
						}else if(type == 5){
							int shopId = jo.getInt("content");
							shopInfo(shopId);
						}
					}
				} catch (Exception e) {
					ALog.e("消息点击事件失效");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows progress, then requests the shop by id together with the current user id. Both
	 * callbacks dismiss the progress. Only a successful BaseResponse opens ShopActivity, and cast
	 * failures are swallowed.
	 */
	private void shopInfo(int shopId) {
		showProgress("");
		WebHttpEngine.getInstance().getShopInfo(new ResponseDataListeners() {
			
			@Override
			public void onSuccessResult(HttpRequest request, int requestCode,
					int code, Object data) {
				dismissProgress();
				try {
					BaseResponse response = (BaseResponse) data;
					if(response.isSuccess()){
						ShopData shopData = (ShopData) response.getData();
						ShopActivity.start(MainActivity.this,shopData);
					}
				} catch (Exception e) {
				
				}
			}
			
			@Override
			public void onErrorResult(HttpRequest request, int requestCode,
					int code, Throwable e) {
				dismissProgress();
				
			}
		},shopId,ShareUserData.getUserId(MainActivity.this));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest launch intent.
		setIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where onCreate did not reach the point where the receiver is created.
		if(mMainBroadcast != null)unregisterReceiver(mMainBroadcast);
	}

	private void onstop() {
		MyOrderAnalysis.save(this, MyOrderData.getIntance());
	}

	private void xgPushSet() {
		Context context = getApplicationContext();
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(this, "ui"+ShareUserData.getUserId(MainActivity.this) ,
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.d("TPush", "注册成功，设备token为：" + data);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
					}
				});
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
	}

	/**
	 * Selected tab: 0 is shop, 1 is cart and 2 is personal. onViewClick writes it and
	 * onSaveInstanceState stores it.
	 */
	private int position=0;
	@Override
	public void onViewClick(int vId, Object tag) {
		mShopV.setSelected(false);
		mMarketCarV.setSelected(false);
		mPersonalV.setSelected(false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(mShopFG);
		ft.hide(mMarketCarFG);
		ft.hide(mMyFG);

		if(vId == mShopV.getId()) {
			position = 0;
			mShopV.setSelected(true);
			if (!mShopFG.isAdded()) {
				ft.add(R.id.content_fl, mShopFG);
			}
			ft.show(mShopFG);
		} else if(vId == mMarketCarV.getId()) {
			position = 1;
			mMarketCarV.setSelected(true);
			if (!mMarketCarFG.isAdded()) {
				ft.add(R.id.content_fl, mMarketCarFG);
			}
			ft.show(mMarketCarFG);
			mMarketCarFG.update();
		} else if(vId == mPersonalV.getId()) {
			position = 2;
			mPersonalV.setSelected(true);
			if (!mMyFG.isAdded()) {
				ft.add(R.id.content_fl, mMyFG);
			}
			ft.show(mMyFG);
		}
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", position);;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing key reads as 0 and selects the shop tab. A value outside 0 to 2 leaves the
		// current tab unchanged.
		position = savedInstanceState.getInt("position");
		if(position == 0){
			onViewClick(R.id.shop_rb,null);
		}else if(position == 1){
			onViewClick(R.id.market_rb,null);
		}else if(position == 2){
			onViewClick(R.id.my_rb,null);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fragments get their own results through super. The settings screen's RESULT_OK (a
		// log-out) finishes this screen; any other result leaves it open.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SystemActivity.REQUEST_SYSTEM && resultCode == RESULT_OK){
			finish();
		}
	}

	/**
	 * 首页各类更新广播（购物车、头像、昵称、红点、分类等）
	 */
	private class MainBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on the action. Each branch updates only the fragment or view tied to that
			// broadcast.
			String action = intent.getAction();
			
			if(BroadCastTransit.CART_CAST.equals(action)){
				mMarketCarFG.update();
				// For example, 3 goods show "3" on the badge. Zero or fewer hide it with
				// INVISIBLE, which keeps its layout space.
				int goodsNum = MyOrderData.getIntance().allGoodsNum();
				if(goodsNum <= 0){
					mNum.setVisibility(View.INVISIBLE);
				}else{
					mNum.setVisibility(View.VISIBLE);
					mNum.setText(String.valueOf(goodsNum));
				}
			}else if(BroadCastTransit.GO_SHOPPING.equals(action)){
				onViewClick(mShopV.getId(),null);
			}else if(BroadCastTransit.UPDATE_HEAD.equals(action)){
				mMyFG.updateHead();
			}else if(BroadCastTransit.UPDATE_NAME.equals(action)){
				mMyFG.updateName();
			}else if(BroadCastTransit.UPDATE_DOT.equals(action)){
				mShopFG.upDot();
			}else if(BroadCastTransit.UPDATE_UPDATE_APP.equals(action)){
				// This branch and UPDATE_COUPON compute the dot the same way, as update OR coupon.
				// They differ only in which fragment method they call.
				boolean hasUpdate = SharedUtil.parseResponse(MainActivity.this);
				boolean hasCouponDot = SharedUtil.getBooleanValue(MainActivity.this, SharedUtil.COUPON);
				mMyFG.updateAppDot();
				if(hasUpdate || hasCouponDot){
					mAppDot.setVisibility(View.VISIBLE);
				}else{
					mAppDot.setVisibility(View.INVISIBLE);
				}
			}else if(BroadCastTransit.UPDATE_COUPON.equals(action)){
				boolean hasUpdate = SharedUtil.parseResponse(MainActivity.this);
				boolean hasCouponDot = SharedUtil.getBooleanValue(MainActivity.this, SharedUtil.COUPON);
				if(hasUpdate || hasCouponDot){
					mAppDot.setVisibility(View.VISIBLE);
				}else{
					mAppDot.setVisibility(View.INVISIBLE);
				}
				mMyFG.updateCouponDot();
			}else if(BroadCastTransit.UPDATE_CLASSIFY.equals(action)){
				try {
					// Rebuilds the categories from the cached fileC. Read or parse failures
					// keep the current categories.
					String content = CommUtil.readFile(MainActivity.this, CommUtil.fileC);
					NavigationHandler handler = new NavigationHandler();
					BaseResponse response = (BaseResponse) handler.handle(0, content);
					if(response.isSuccess()){
						NavigationListData order = (NavigationListData) response.getData();
						mShopFG.updateClassify(order);
					}
				} catch (Exception e) {
				}
			}else if(BroadCastTransit.UPDATE_SHOPLIST.equals(action)){
				try {
					// -1 is the default when DATA is absent, and the shop list is then left as it
					// is.
					int id = intent.getIntExtra("DATA", -1);
					if(id != -1){
						mShopFG.updateShopList(id);
					}
				} catch (Exception e) {
				}
				
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back needs two presses within 3000 ms to leave. The first press sets isExit and shows a
		// toast, and a Timer thread clears the flag after the delay and then ends.
		if(!isExit){
			isExit = true;
			mToast = ToastUtil.showShortToast(MainActivity.this,"请再次点击退出示例应用");
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 3000);
		}else{
			// The second press within the window logs out of chat and saves the order data before
			// leaving.
			KFAPIs.Logout(MainActivity.this);
			MyOrderAnalysis.save(this, MyOrderData.getIntance());
			if(mToast != null){
				mToast.cancel();
				super.onBackPressed();
			}
		}
		
		
	}
}
