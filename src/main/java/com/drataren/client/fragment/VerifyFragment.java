/*
 * Shows the fragment_verify layout and carries two handlers. onClick reads two password fields
 * only when both are non-empty. As a ResponseDataListeners, onSuccessResult toasts the response
 * message and dismisses the host activity's progress indicator.
 */
package com.drataren.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drataren.client.R;
import com.drataren.client.activity.BaseFragmentActivity;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.ToastUtil;

public class VerifyFragment extends BaseFragment implements View.OnClickListener,ResponseDataListeners{

	private EditText mPasswordET;
	private EditText mSureET;
	private Button mSureBTN;
	public static VerifyFragment createNewsFragment(){
		VerifyFragment fragment = new VerifyFragment();
		// Attaches an empty Bundle, so getArguments() is non-null on this fragment.
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_verify, null);
		return v;
	}

	@Override
	public void onClick(View v) {
		// TextUtils.isEmpty is true for null or zero-length text, so both fields must hold text
		// before they are read.
		if(!TextUtils.isEmpty(mPasswordET.getText())&&!TextUtils.isEmpty(mSureET.getText())){
			String password=mPasswordET.getText().toString();
			String surePassword=mSureET.getText().toString();
			if(password!=null&&surePassword!=null){
				surePassword.equals(password);
			}
		}
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		// data must be a BaseResponse; a null or different object fails here, before the activity
		// check.
		BaseResponse resp=(BaseResponse)data;
		BaseFragmentActivity fa=(BaseFragmentActivity)getActivity();
		// When the fragment is detached getActivity() is null, and both the toast and the
		// dismissal are skipped.
		if(fa!=null){
			ToastUtil.showShortToast(fa, resp.getMessage());
			fa.dismissProgress();
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable e) {
		
	}

}
