package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityInfoData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BitmapC;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.List;

/**
 * Read-only detail of a commodity from an order line: picture, name, price and HTML description.
 * It has no shop and no cart, so nothing here changes quantities.
 */
public class Goods2Activity extends BaseWithBackActivity implements ResponseDataListeners, LoadViewHelper.OnReloadLisenter {

	private LoadViewHelper mLoadViewHelper;
	private ImageView mImageIV;
	private TextView mNameTV, mPriceTV, mContentTV;
	private ShopCommodityData mShopCommodityData;

	/**
	 * Only commodityId and price need to be set on data; it goes in as the Serializable extra
	 * "DATA".
	 */
	public static void startActivity(Activity activity, ShopCommodityData data) {
		Intent intent = new Intent();
		intent.setClass(activity, Goods2Activity.class);
		intent.putExtra("DATA", data);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		setActivityTitle("商品详情");
		mShopCommodityData = (ShopCommodityData) getIntent().getSerializableExtra("DATA");
		ScrollView scrollSV = (ScrollView) findViewById(R.id.scrollSV);
		mLoadViewHelper = new LoadViewHelper(this, scrollSV, this);
		mLoadViewHelper.showLoadLL();
		mImageIV = (ImageView) findViewById(R.id.image);
		// The picture is a square as wide as the screen, as on the shopping detail screen.
		int width = getResources().getDisplayMetrics().widthPixels;
		mImageIV.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		mNameTV = (TextView) findViewById(R.id.goodsName);
		mPriceTV = (TextView) findViewById(R.id.price);
		mContentTV = (TextView) findViewById(R.id.content);
		WebHttpEngine.getInstance().getCommodityInfo(this, mShopCommodityData.getCommodityId());
	}

	/**
	 * The price shown is the one the order line carries, which is what was paid; the detail's own
	 * price is used only when the line has none.
	 */
	private void init(ShopCommodityInfoData info) {
		mNameTV.setText(info.getName());
		int price = mShopCommodityData.getPrice();
		if (price <= 0) {
			price = info.getPrice();
		}
		mPriceTV.setText(CommUtil.getPrice(price));
		String content = info.getContent();
		mContentTV.setText(content == null ? "" : Html.fromHtml(content));
		List<String> urls = info.getImages();
		// Without images the commodity's big picture shows.
		String url = info.getBigPicture();
		if (urls != null && urls.size() > 0) {
			url = urls.get(0);
		}
		// A null url shows BitmapC's placeholder.
		ImageLoader.getInstance().displayImage(url, mImageIV, BitmapC.image);
		mLoadViewHelper.showContent();
	}

	/**
	 * A failed response shows the server's message and the reload view; a null one changes
	 * nothing.
	 */
	@Override
	public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
		if (data != null) {
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				init((ShopCommodityInfoData) response.getData());
			} else {
				ToastUtil.showShortToast(getBaseContext(), response.getMessage());
				mLoadViewHelper.showReloadLL();
			}
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
		mLoadViewHelper.showReloadLL();
	}

	@Override
	public void onReload() {
		WebHttpEngine.getInstance().getCommodityInfo(this, mShopCommodityData.getCommodityId());
	}

	@Override
	public void onViewClick(int vId, Object tag) {

	}
}
