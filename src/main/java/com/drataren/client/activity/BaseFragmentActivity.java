/*
 * Works the same way as BaseActivity but is built on the support FragmentActivity. It drops the
 * title bar and creates one progress dialog helper for the showProgress and dismissProgress
 * overloads. It also reports resume and pause to the analytics agent and routes view clicks to the
 * abstract onViewClick with the view's id and tag.
 */
package com.drataren.client.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.drataren.client.view.ProgressDialogHelper;

public abstract class BaseFragmentActivity extends FragmentActivity {
	private ProgressDialogHelper mProgressDialogHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any content is added, so subclasses call super.onCreate before
		// inflating their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialogHelper = new ProgressDialogHelper(this);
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
	
	public void showProgress(int strId) {
		// Does nothing if called before onCreate has created the helper.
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
	
	public abstract void onViewClick(int vId, Object tag);
	/**
	 * Lets layouts wire clicks by method name; the subclass sees only the id and tag.
	 */
	public void onViewClick(View v) {
		onViewClick(v.getId(), v.getTag());
	}
	/**
	 * A second click target for layouts; it finishes without setting a result.
	 */
	public void onBack(View v){
		finish();
	}
	
}
