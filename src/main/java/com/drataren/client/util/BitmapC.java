/*
 * Holds Universal Image Loader display settings for the app's image views: three shared option
 * sets built once when the class loads, and three factories that make rounded-corner options
 * scaled to the screen density. Every set caches in memory and on disk and decodes to ARGB_8888.
 * The sets differ in placeholders, scaling and displayer.
 */
package com.drataren.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.drataren.client.R;

public class BitmapC {
	/**
	 * Shows the same placeholder drawable while loading, for an empty URI and on failure, then
	 * draws the bitmap unchanged.
	 */
	public static final DisplayImageOptions image = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.appkefu_pic_thumb_bg).showImageOnFail(R.drawable.appkefu_pic_thumb_bg)
			.showImageOnLoading(R.drawable.appkefu_pic_thumb_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**
	 * Sets no placeholder drawables, unlike image.
	 */
	public static final DisplayImageOptions tran = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**
	 * Clears the view before each load and stretches the bitmap to the exact target size, ignoring
	 * EXIF orientation. The Handler is created during class initialization on whichever thread
	 * first touches BitmapC, and that thread needs a Looper or the Handler constructor throws.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler())
			.build();

	public static DisplayImageOptions get18(Context c) {
		// Converts 18 dp to pixels for the corner radius and truncates, so density 1.5 gives 27
		// and density 2.0 gives 36.
		int pix = (int) (18 * c.getResources().getDisplayMetrics().density);
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.appkefu_pic_thumb_bg).showImageOnFail(R.drawable.appkefu_pic_thumb_bg)
				.showImageOnLoading(R.drawable.appkefu_pic_thumb_bg).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(pix)).build();
	}

	public static DisplayImageOptions get24(Context c) {
		// Same as get18 with a 24 dp radius; density 1.33 gives 31.92, which is cut to 31.
		int pix = (int) (24 * c.getResources().getDisplayMetrics().density);
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.appkefu_pic_thumb_bg).showImageOnFail(R.drawable.appkefu_pic_thumb_bg)
				.showImageOnLoading(R.drawable.appkefu_pic_thumb_bg).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(pix)).build();
	}

	/**
	 * Each call builds a new options object, and the Context is read only for its display density.
	 */
	public static DisplayImageOptions get32(Context c) {
		int pix = (int) (32 * c.getResources().getDisplayMetrics().density);
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.appkefu_pic_thumb_bg).showImageOnFail(R.drawable.appkefu_pic_thumb_bg)
				.showImageOnLoading(R.drawable.appkefu_pic_thumb_bg).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(pix)).build();
	}


}
