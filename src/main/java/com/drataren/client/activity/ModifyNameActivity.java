/*
 * Lets the user change their real name. onViewClick rejects an empty field, shows progress and
 * sends the name with the stored user id through WebHttpEngine. onSuccessResult handles only the
 * MODIFYREALNAME reply. On success it broadcasts the name update, stores the text still in the
 * field and finishes with RESULT_OK; a failed reply or network error only toasts.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.view.ToastUtil;

/**
 * 修改昵称
 */
public class ModifyNameActivity extends BaseWithBackActivity implements
		ResponseDataListeners {

	private EditText mNameET;

	/**
	* 修改昵称页面
	*/
	public static void start(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, ModifyNameActivity.class);
		// Request code 0 together with RESULT_OK on success lets the caller see that the name
		// changed.
		ac.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		setActivityTitle(R.string.str_modify_name);
		mNameET = (EditText) findViewById(R.id.name);
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {

		if (requestId == WebHttpEngine.MODIFYREALNAME && data != null) {
			dismissProgress();
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				// The stored name is read from the field again when the reply arrives, not kept
				// from the value sent.
				String realName = mNameET.getText().toString();
				BroadCastTransit.sendUpdateName(this);
				ShareUserData.setUserName(this, realName);
				this.setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.showShortToast(this, R.string.msg_input_net_error);
			}
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable e) {
		dismissProgress();
		ToastUtil.showShortToast(this, R.string.msg_input_net_error);

	}

	@Override
	public void onViewClick(int vId, Object tag) {
		if (R.id.ok_btn == vId) {

			String name = mNameET.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showShortToast(this, R.string.msg_input_username);
			} else {

				showProgress("");
				WebHttpEngine.getInstance().modifyRealName(this,
						ShareUserData.getUserId(this), name);
			}
		}
	}
}
