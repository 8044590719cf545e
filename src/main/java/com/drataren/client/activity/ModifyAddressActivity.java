/*
 * Lets the user enter a new address, typed or picked on MapActivity, and submits it with the map
 * coordinates. A map pick comes back in onActivityResult and fills the field without clearing the
 * coordinates. Any typing calls MapActivity.reset, so a hand-written address is sent with null
 * coordinates. A successful reply stores the address and address status 1 locally and finishes
 * with RESULT_OK.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.ToastUtil;

/**
 * 修改地址
 */
public class ModifyAddressActivity extends BaseWithBackActivity implements
		ResponseDataListeners, View.OnClickListener ,TextWatcher {

	private EditText mAddressET;

	/**
	* 修改地址页面
	*/
	public static void start(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, ModifyAddressActivity.class);
		// The caller gets the result under request code 1.
		ac.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		setActivityTitle(R.string.str_modify_address);
		mAddressET = (EditText) findViewById(R.id.name);
		mAddressET.addTextChangedListener(this);
		findViewById(R.id.location).setOnClickListener(this);
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {

		// Only the APPLAYADDRESS reply with data is handled, and progress is dismissed inside this
		// branch.
		if (requestId == WebHttpEngine.APPLAYADDRESS && data != null) {
			dismissProgress();
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess()) {
				String address = mAddressET.getText().toString();
				ShareUserData.setUserAddress(this, address);
				ShareUserData.setUserAddressStatus(this, 1);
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

			String address = mAddressET.getText().toString();
			if (TextUtils.isEmpty(address)) {
				ToastUtil.showShortToast(this, R.string.msg_input_address);
			} else {

				showProgress("");
				// Coordinates come from MapActivity's statics. They are null when nothing was
				// picked or the text was edited after the pick.
				WebHttpEngine.getInstance().applyModifyAddress(this,
						ShareUserData.getUserId(this), address, MapActivity.getLng(), MapActivity.getLat());
			}
		}
	}

	@Override
	public void onClick(View v) {
		MapActivity.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode) {
		// 120 is the request code MapActivity.start uses, and the picked address arrives in the
		// DATA extra.
		case 120://地址选择
			if(resultCode==RESULT_OK){
				String address = data.getStringExtra("DATA");
				// flag is cleared around this programmatic setText so that onTextChanged skips
				// MapActivity.reset. Typing, before or after a map pick, resets the coordinates.
				flag = false;
				mAddressET.setText(address);
				flag = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * True except during the programmatic setText in onActivityResult.
	 */
	private boolean flag = true;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(flag)
			MapActivity.reset();
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
