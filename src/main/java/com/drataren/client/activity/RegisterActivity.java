/*
 * Runs a registration form that collects account, password, address, shop name and contact name,
 * an optional shop picture and a locally generated image verification code, then submits them
 * through WebHttpEngine.register and reports the outcome in onSuccessResult or onErrorResult. A
 * location client started in onCreate supplies the first GPS fix, which is stored in MapActivity's
 * static lat and lng and reverse-geocoded into the address field. The MapActivity result and
 * address edits share the flag field, so a programmatic fill does not clear MapActivity's stored
 * position. GetTakePicture handles picking or shooting the picture and reports back through
 * mHandler.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alex.log.ALog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.Code;
import com.drataren.client.util.GetTakePicture;
import com.drataren.client.view.ToastUtil;

public class RegisterActivity extends BaseWithBackActivity implements ResponseDataListeners, OnClickListener,TextWatcher,OnGetGeoCoderResultListener{
	
	private EditText mAccountET;
	private EditText mPasswordET;
	private EditText mVerifyET;
	private EditText mAddressET;
	private EditText mNameET;
	private EditText mShopET;
	
	private TextView mModeTV;
	
	private ImageView mCodeIV;
	private ImageView mImage;
	/**
	 * Text of the verification code currently drawn in mCodeIV; getCode replaces it, and
	 * registration compares the user's input against it.
	 */
	private String mCode;
	
	private GetTakePicture mGetTakePicture;
	/**
	 * Path of the chosen picture as delivered by GetTakePicture; the register request reads the
	 * path from mGetTakePicture.path() instead.
	 */
	private String file;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Lets only the first non-null location fix be used; the client keeps delivering fixes until
	 * onDestroy, and later ones are ignored.
	 */
	boolean isFirstLoc = true;
	private GeoCoder mSearch = null;
	/**
	 * Starts false, so address text set before any MapActivity result, such as the
	 * reverse-geocoded street, does not call MapActivity.reset; it becomes true once a result from
	 * request code 120 has been applied.
	 */
	private boolean flag;

	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		
		setActivityTitle(R.string.str_register);
		
		mAccountET = (EditText) findViewById(R.id.account);
		mPasswordET = (EditText) findViewById(R.id.password);
		mVerifyET = (EditText) findViewById(R.id.verify);
		mModeTV = (TextView) findViewById(R.id.mode);
		
		mCodeIV = (ImageView) findViewById(R.id.code);
		mCodeIV.setOnClickListener(this);
		
		mImage = (ImageView) findViewById(R.id.image);
		mImage.setOnClickListener(this);
		
		mAddressET = (EditText) findViewById(R.id.address);
		mAddressET.addTextChangedListener(this);
		
		ImageView mLocationIV = (ImageView) findViewById(R.id.location);
		mLocationIV.setOnClickListener(this);;
		
		mNameET = (EditText) findViewById(R.id.name);
		mShopET = (EditText) findViewById(R.id.shop);
		
		mGetTakePicture = new GetTakePicture(this, mHandler);
		// Draws the first verification code before the user can submit, so mCode is set when the
		// register button is checked.
		getCode();
		// Starts in the basic layout with the optional hint views hidden and isUp false.
		simple();
		
		//定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		//经纬度转换成地址
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// Both the location client and the geocoder are released here, so they must have been
		// created in onCreate.
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Receives callbacks from GetTakePicture: a chosen picture path is displayed in mImage, and
	 * the two progress codes show or hide the progress dialog around picture work.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GetTakePicture.GETPICTRUE) {
				file = msg.obj.toString();
				ImageLoader.getInstance().displayImage(file, mImage);
			} else if (msg.what == GetTakePicture.SHOW_PROGROSS) {
				showProgress("");
			} else if (msg.what == GetTakePicture.DISS_PROGROSS) {
				dismissProgress();
			}
		};
	};
	
	private boolean isUp = false;
	
	/**
	 * Hides the hint views and the view with id up; up() reverses this, and isUp records which
	 * layout is shown so the mode view toggles between them.
	 */
	private void simple(){
		isUp = false;
		mModeTV.setText("高级模式");
		findViewById(R.id.tip_tv).setVisibility(View.INVISIBLE);
		findViewById(R.id.up).setVisibility(View.GONE);
		findViewById(R.id.tip2).setVisibility(View.INVISIBLE);
		findViewById(R.id.tip3).setVisibility(View.INVISIBLE);
		findViewById(R.id.tip4).setVisibility(View.INVISIBLE);
	}

	private void up(){
		isUp = true;
		mModeTV.setText("基本模式");
		findViewById(R.id.tip_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.up).setVisibility(View.VISIBLE);
		findViewById(R.id.tip2).setVisibility(View.VISIBLE);
		findViewById(R.id.tip3).setVisibility(View.VISIBLE);
		findViewById(R.id.tip4).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Regenerates the code image and text together, so the drawn bitmap and mCode always come from
	 * the same Code call pair.
	 */
	private void getCode(){
		mCodeIV.setImageBitmap(Code.getInstance().createBitmap());
		mCode = Code.getInstance().getCode();
		ALog.e("code:" + mCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 120 carries the address chosen in MapActivity under the DATA extra; flag is
		// cleared around setText so the text watcher does not reset MapActivity's stored position
		// for this programmatic change.
		if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("DATA");
			flag = false;
			mAddressET.setText(address);
			flag = true;
		}else {
			// Any other result, including request 120 with a non-OK result, goes to
			// GetTakePicture, which handles camera and gallery returns.
			mGetTakePicture.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		dismissProgress();
		// Only request id REGISTER is handled here. A null body is reported as a network error.
		if(requestId == WebHttpEngine.REGISTER){
			if (data == null) {
				ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_net_error);
			} else {
				BaseResponse response = (BaseResponse) data;
				if(response.isSuccess()){
					ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_success_register);
				}else {
					ToastUtil.showShortToast(RegisterActivity.this, response.getMessage());
				}
			}
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable error) {
		dismissProgress();
		ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_net_error);
	}

	@Override
	public void onViewClick(int vId, Object tag) {
		// The mode view toggles between the basic and advanced layouts.
		if(vId == R.id.mode){
			if(isUp){
				simple();
			}else {
				up();
			}
		}else if (vId == R.id.login_btn) {
			// Fields are checked in this order and the first empty one stops submission with its
			// own message; shop and name may be empty.
			String account = mAccountET.getText().toString();
			if (TextUtils.isEmpty(account)) {
				ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_accunt);
				return;
			}
			String password = mPasswordET.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_password);
				return;
			}
			String address = mAddressET.getText().toString();
			if (TextUtils.isEmpty(address)) {
				ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_address);
				return;
			}
			String verify = mVerifyET.getText().toString();
			if (TextUtils.isEmpty(verify)) {
				ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_right_verify);
				return;
			}
			// The comparison is exact and case-sensitive against the current code.
			if(!verify.equals(mCode)){
				ToastUtil.showShortToast(RegisterActivity.this, R.string.msg_input_right_verify);
				return;
			}
			// The code is redrawn before sending, so a verified code cannot be reused for a second
			// submission.
			getCode();
			showProgress("");
			// The coordinates come from MapActivity's static state, set either by the first
			// location fix or by a place picked on the map.
			WebHttpEngine.getInstance().register(this, account, password, mAddressET.getText().toString(), mGetTakePicture.path(),
					mShopET.getText().toString(), mNameET.getText().toString(), MapActivity.getLng(), MapActivity.getLat());
		}else {
			// Any other clicked view opens the dialer prefilled with this fixed number.
			String num = "400-000-0000";
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The picture view opens the source chooser, the location view opens the map, and any
		// other click, which is the code image, draws a new code.
		if(v.getId() == R.id.image){
			modify();
		}else if (v.getId() == R.id.location) {
			MapActivity.start(this);
		}else {
			getCode();
		}
	}

	
	/**
	 * 修改店铺头象
	 */
	@SuppressWarnings("deprecation")
	private void modify() {
		final PopupWindow pop = new PopupWindow(this);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and back presses can dismiss the
		// popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGetTakePicture.doCamera();
				pop.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mGetTakePicture.doPicture();
				pop.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Anchored to mImage only to obtain a window; it appears along the bottom of the screen.
		pop.showAtLocation(mImage, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Receive Location
			if (isFirstLoc) {
				// Writes the fix into MapActivity's static coordinates and reverse-geocodes it;
				// the street and number arrive in onGetReverseGeoCodeResult.
				MapActivity.lat = location.getLatitude();
				MapActivity.lng = location.getLongitude();
				LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				isFirstLoc = false;
			}
		}

	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only edits after a map result has been applied reset MapActivity, because the address no
		// longer matches the stored position.
		if(flag){
			MapActivity.reset();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a toast and puts a failure text in the address
		// field.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showShortToast(RegisterActivity.this, "抱歉，未能找到结果");
			mAddressET.setText("定位中失败");
		} 
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showShortToast(RegisterActivity.this, "抱歉，未能找到结果");
		} else {
			// The address field gets street followed by street number, with no separator.
			String str = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
			mAddressET.setText(str);
		}
	}

}
