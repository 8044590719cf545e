/*
 * Pages through a commodity's picture URLs full screen. startActivity packs the commodity and a
 * start index into the intent, and onCreate builds one ImageView per URL up front. The anonymous
 * PagerAdapter hands those same views to the ViewPager. The title follows the current page through
 * showTitle, both at start and on each page change.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.data.ShopCommodityInfoData;
import com.drataren.client.util.BitmapC;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a commodity's pictures. It opens at the page the caller was showing, and
 * the title shows "page/count".
 */
public class PhotoGalleryActivity extends BaseWithBackActivity {

	private static final String POSITION = "POSITION";

	/**
	 * Built once in onCreate before the adapter is attached; getCount, instantiateItem and
	 * destroyItem all index into it, so it is filled before setAdapter runs.
	 */
	private List<ImageView> pageview;

	/**
	 * The commodity goes in as the Serializable extra "DATA", the page index under POSITION.
	 */
	public static void startActivity(Activity activity, ShopCommodityInfoData data, int position) {
		Intent intent = new Intent();
		intent.setClass(activity, PhotoGalleryActivity.class);
		intent.putExtra("DATA", data);
		intent.putExtra(POSITION, position);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_gallery);
		ShopCommodityInfoData data = (ShopCommodityInfoData) getIntent().getSerializableExtra("DATA");
		int position = getIntent().getIntExtra(POSITION, 0);
		List<String> urls = new ArrayList<String>();
		if (data != null) {
			// data.getImages() must return a non-null list here, because addAll throws on a null
			// collection.
			urls.addAll(data.getImages());
		}
		// A null url shows BitmapC's placeholder, so an empty gallery still has one page.
		if (urls.size() <= 0) {
			urls.add(null);
		}
		pageview = new ArrayList<ImageView>();
		for (int i = 0; i < urls.size(); i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(urls.get(i), image, BitmapC.image);
			pageview.add(image);
		}
		// An out-of-range index falls back to the first page; position 5 with 3 pictures opens
		// page 0 and the title reads "1/3".
		if (position < 0 || position >= pageview.size()) {
			position = 0;
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				showTitle(arg0);
			}
		});
		viewPager.setCurrentItem(position);
		showTitle(position);
	}

	/**
	 * Shows the 1-based page over the count, so index 2 of 4 pages gives "3/4".
	 */
	private void showTitle(int position) {
		setActivityTitle((position + 1) + "/" + pageview.size());
	}

	/**
	 * Pages are the prebuilt ImageViews, so isViewFromObject compares by identity.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the container; the ImageView stays in pageview, so
			// instantiateItem can add it again later.
			container.removeView(pageview.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageview.get(position));
			return pageview.get(position);
		}
	};

	@Override
	public void onViewClick(int vId, Object tag) {

	}
}
