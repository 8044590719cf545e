/*
 * Changes the user's password. onViewClick checks that the current and new password fields are
 * non-empty, in that order, then sends both with the stored user id. onSuccessResult handles the
 * MODIFYPASSWORD reply: it toasts success and finishes, or shows the server's message and stays. A
 * network error shows a generic toast.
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
import com.drataren.client.view.ToastUtil;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseWithBackActivity implements
		ResponseDataListeners {

	private EditText mOldPasswordET, mPassWordET;

	/**
	* 无返回值,修改密码页面
	*/
	public static void start(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, ModifyPasswordActivity.class);
		// Started without a result, so the caller is not told whether the change went through.
		ac.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		setActivityTitle(R.string.str_modify_password);
		mOldPasswordET = (EditText) findViewById(R.id.oldpassword);
		mPassWordET = (EditText) findViewById(R.id.password);
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {

		if (requestId == WebHttpEngine.MODIFYPASSWORD && data != null) {
			dismissProgress();
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				ToastUtil.showShortToast(this, "修改密码成功");
				finish();
				return;
			} else {
				// The server's own message is shown here, while a network error gets the generic
				// text.
				ToastUtil.showShortToast(this, response.getMessage());
				return;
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
		if (vId == R.id.ok_btn) {

			String oldPassword = mOldPasswordET.getText().toString();
			// Each check returns early, so only the first empty field is reported.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtil.showShortToast(this, "请输入当前密码");
				return;
			}
			String password = mPassWordET.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showShortToast(this, "请输入新密码");
				return;
			}

			showProgress("");
			// Both passwords are sent as typed in the fields.
			WebHttpEngine.getInstance().modifyPassword(this,
					ShareUserData.getUserId(this), oldPassword, password);

		}
	}
}
