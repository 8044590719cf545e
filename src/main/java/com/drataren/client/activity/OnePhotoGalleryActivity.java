package com.drataren.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.util.BitmapC;

/**
 * Shows one picture full screen. The url may be http or a local file:// address. It shares the
 * gallery layout, hiding the pager and showing the single image view instead.
 */
public class OnePhotoGalleryActivity extends BaseWithBackActivity {

	/**
	 * The url travels as the String extra "DATA".
	 */
	public static void startActivity(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, OnePhotoGalleryActivity.class);
		intent.putExtra("DATA", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_gallery);
		setActivityTitle("图片");
		findViewById(R.id.viewPager).setVisibility(View.GONE);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("DATA");
		ImageLoader.getInstance().displayImage(url, image, BitmapC.image);
	}

	@Override
	public void onViewClick(int vId, Object tag) {

	}
}
