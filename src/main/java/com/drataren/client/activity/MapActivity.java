/*
 * Lets the user pick an address on a Baidu map and returns it to the caller. onCreate starts a
 * location client that reports a location every second. The first location centres the map on the
 * user's saved coordinates or on the device position, then asks the GeoCoder for a reverse lookup;
 * each finished map drag asks again for the new centre. A successful reverse result updates the
 * static lat and lng, stores the street text in address and shows it as the title, and onViewClick
 * hands that text back with RESULT_OK.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.view.ToastUtil;

public class MapActivity extends BaseWithBackActivity implements
		OnGetGeoCoderResultListener {
	MapView mMapView;

	BitmapDescriptor mCurrentMarker;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	/**
	 * These are static so other screens can read the last reverse-geocoded point through getLat
	 * and getLng. onGetReverseGeoCodeResult and RegisterActivity's first fix write them, reset()
	 * sets them back to unset (0), and they outlive this activity.
	 */
	public static double lat;
	public static double lng;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Created in onCreate and destroyed in onDestroy; both geocode callbacks come back to this
	 * activity.
	 */
	GeoCoder mSearch = null;
	/**
	 * Street plus street number from the latest successful reverse lookup; stays null until one
	 * arrives.
	 */
	String address;

	/**
	 * Request code 120 is the one ModifyAddressActivity.onActivityResult matches to read the DATA
	 * extra. A null caller starts nothing.
	 */
	public static void start(Activity ac) {
		if (ac != null) {
			Intent intent = new Intent();
			intent.setClass(ac, MapActivity.class);
			ac.startActivityForResult(intent, 120);
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		setActivityTitle("定位中...");
		// Zoom 17 is set before any location arrives; later recentring keeps the zoom.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17f);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.animateMapStatus(u);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 1000 ms, and the listener runs for each one while the screen is
		// in front: onPause stops the client and onResume starts it again.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		mLocClient.stop();
	}

	@Override
	protected void onResume() {
		// Restarts the client stopped in onPause, so location updates and map tracking resume when
		// the screen is back in front.
		mMapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 地理编码查询结果回调函数
	 * 
	 * @param result
	 *            编码的结果
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure it toasts and sets the failure title. On success it centres the map on the
		// found point and toasts its coordinates, leaving lat, lng and address untouched.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			setActivityTitle("定位中失败");
			return;
		}
		mBaiduMap.clear();
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));

		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude,
				result.getLocation().longitude);
		Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG).show();
	}

	/**
	 * 反地理编码查询结果回调函数
	 * 
	 * @param result
	 *            反地理编码查询结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure only a toast appears, and lat, lng, address and the title keep their old
		// values; after a drag the title stays at 定位中... until a later lookup succeeds.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
		lat = result.getLocation().latitude;
		lng = result.getLocation().longitude;
		// A null part becomes "null". Street "Main Rd" with number "8" gives "Main Rd8", with no
		// separator.
		address = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
		setActivityTitle(address);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Updates arriving after onDestroy find mMapView null and are dropped.
			if (location == null || mMapView == null) {
				return;
			}
			String savedLat = ShareUserData.getUserLat(getBaseContext());
			String savedLng = ShareUserData.getUserLng(getBaseContext());
			// The location dot takes each update's position and accuracy radius, with its
			// direction fixed at 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100).latitude(
							location.getLatitude()).longitude(
							location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first update recentres the map and starts a lookup. Later ones just move
			// the dot, so the user can drag the map away from it.
			if (isFirstLoc) {
				isFirstLoc = false;
				// A saved point counts as missing when either string is null, the text "null" or
				// empty; then the device position is used.
				if (savedLat == null || savedLng == null || "null".equals(savedLat)
						|| "null".equals(savedLng) || "".equals(ShareUserData.getUserLat(getBaseContext())) || "".equals(ShareUserData.getUserLng(getBaseContext()))) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// 发起反地理编码请求(经纬度->地址信息)
					LatLng ptCenter = new LatLng(location.getLatitude(),
							location.getLongitude());
					// 反Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));

				} else {
					// Otherwise the saved strings are parsed as float, and the map opens on that
					// point instead of the device position.
					LatLng ll = new LatLng(Float.valueOf(savedLat),
							Float.valueOf(savedLng));
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// 反Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				}
			}
			// This runs on every update, not only the first. The finish callback reverse-geocodes
			// the new map centre after each pan or zoom.
			mBaiduMap
					.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
						@Override
						public void onMapStatusChangeStart(MapStatus arg0) {

						}

						@Override
						public void onMapStatusChangeFinish(MapStatus arg0) {
							// 地理反编码
							Log.e("", arg0.target.latitude + ":::::" + arg0.target.longitude);
							LatLng ptCenter = new LatLng(arg0.target.latitude,
									arg0.target.longitude);
							MapActivity.this.setActivityTitle("定位中...");
							// 反Geo搜索
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
									.location(ptCenter));
						}

						@Override
						public void onMapStatusChange(MapStatus arg0) {

						}
					});
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Double.MIN_VALUE is the smallest positive double, so 0 (unset) and any negative value give
	 * null: lat 0 returns null, and lat 31.25 returns "31.25".
	 */
	public static String getLat() {
		return lat <= Double.MIN_VALUE ? null : String.valueOf(lat);
	}

	public static String getLng() {
		return lng <= Double.MIN_VALUE ? null : String.valueOf(lng);
	}

	/**
	 * ModifyAddressActivity calls this when the user types, so a typed address goes out without
	 * earlier map coordinates.
	 */
	public static void reset() {
		lat = 0;
		lng = 0;
	}

	@Override
	public void onViewClick(int vId, Object tag) {
		// With a missing coordinate, a toast reports failure. With coordinates but no usable
		// address, nothing happens and the screen stays open.
		if (getLng() == null || getLat() == null) {
			ToastUtil.showShortToast(this, "定位失败");
		} else {
			if (address != null && !"".equals(address) && !"定位中...".equals(address)) {
				Intent intent = new Intent();
				intent.putExtra("DATA", address);
				this.setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

}
