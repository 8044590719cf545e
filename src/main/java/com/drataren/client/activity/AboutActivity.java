/*
 * Shows the about screen: start() opens it from any activity, and onCreate fills the title and one
 * text line made from the app name plus the installed package's versionName.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.drataren.client.R;

/**
 * About screen: the app name and the installed versionName.
 */
public class AboutActivity extends BaseWithBackActivity {

	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AboutActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setActivityTitle("关于");
		TextView versionTV = (TextView) findViewById(R.id.version);
		// The version comes from the package manager, so it always matches the installed build.
		String versionName = "";
		// If the package lookup fails or versionName is null, the line still shows, ending in " V"
		// with nothing after it; versionName 1.2 would give the app name followed by " V1.2".
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (info.versionName != null) {
				versionName = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionTV.setText(getString(R.string.app_name) + " V" + versionName);
	}

	@Override
	public void onViewClick(int vId, Object tag) {

	}
}
