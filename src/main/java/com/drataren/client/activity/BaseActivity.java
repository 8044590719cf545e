/*
 * Base for title-less activities that share one progress dialog and report resume and pause to the
 * analytics agent. onCreate removes the title bar and creates the dialog helper used by every
 * showProgress and dismissProgress overload. Clicks routed through onViewClick(View) reach the
 * subclass's abstract onViewClick with the view's id and tag.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drataren.client.R;
import com.drataren.client.view.ProgressDialogHelper;

public abstract class BaseActivity extends Activity {

	private ProgressDialogHelper mProgressDialogHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialogHelper = new ProgressDialogHelper(this);
	}
	
	/**
	 * Needs a layout with R.id.title_tv; if it is missing, findViewById returns null and setText
	 * throws.
	 */
	public void setActivityTitle(int rId) {
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(rId);
	}
	
	public void setActivityTitle(String title) {
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(title);
	}
	
	public void showProgress(int strId) {
		// The null check covers calls made before onCreate has built the helper; such calls do
		// nothing.
		if (mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(getString(strId));
		}
	}
	
	public void showProgress(String msg) {
		if (mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(msg);
		}
	}
	
	public void showProgress(int strId, DialogInterface.OnCancelListener cancelListener) {
		if (mProgressDialogHelper != null) {
			// Unlike the single-argument forms, these overloads pass true and the cancel listener
			// through to the helper.
			mProgressDialogHelper.showProgressDialog(getString(strId), true, cancelListener);
		}
	}
	
	public void showProgress(String msg, DialogInterface.OnCancelListener cancelListener) {
		if (mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(msg, true, cancelListener);
		}
	}
	
	public void dismissProgress() {
		if (mProgressDialogHelper != null) {
			mProgressDialogHelper.dismissProgressDialog();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);   
	}
	
	/**
	 * Can be used as an XML onClick target; subclasses branch on vId and read any extra data from
	 * the tag.
	 */
	public void onViewClick(View v) {
		onViewClick(v.getId(), v.getTag());
	}
	
	public abstract void onViewClick(int vId, Object tag);
}
