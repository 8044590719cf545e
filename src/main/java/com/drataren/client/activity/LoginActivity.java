/*
 * Signs the user in with an account and password. onViewClick checks that both fields are
 * non-empty, shows progress and sends the login through WebHttpEngine; onSuccessResult or
 * onErrorResult then dismisses the progress. On a successful login the phone number is saved as
 * the account to prefill next time, the user info is stored through ShareUserData, and
 * MainActivity is opened.
 */
package com.drataren.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.data.UserInfoData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.ToastUtil;

public class LoginActivity extends BaseActivity implements ResponseDataListeners {

    private EditText mAccountET, mPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActivityTitle(R.string.app_name);
        mAccountET = (EditText) findViewById(R.id.account);
        mPasswordET = (EditText) findViewById(R.id.password);
        // Prefills the account saved under USERS by the last successful login.
        mAccountET.setText(SharedUtil.getStringValue(this, SharedUtil.USERS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * BaseActivity passes button clicks here with the view id; register and forget open their own
     * screens.
     */
    @Override
    public void onViewClick(int vId, Object tag) {
        if (vId == R.id.login_btn) {
            String account = mAccountET.getText().toString();
            // The account is checked first, so with both fields empty only the account prompt
            // appears.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showShortToast(this, R.string.msg_input_accunt);
            } else {
                String password = mPasswordET.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showShortToast(this, R.string.msg_input_password);
                } else {
                    // The progress stays up until onSuccessResult or onErrorResult dismisses it.
                    showProgress("");
                    WebHttpEngine.getInstance().login(this, account, password);
                }
            }
        } else if (vId == R.id.register) {
            RegisterActivity.start(this);
        } else if (vId == R.id.forget) {
            ForgetPasswordNowActivity.start(this);
        }
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        dismissProgress();
        if (data == null) {
            ToastUtil.showShortToast(this, R.string.msg_input_net_error);
        } else {
            // Request id LOGIN is the login; any other id is reported as a network error.
            if (requestId == WebHttpEngine.LOGIN) {
                BaseResponse resp = (BaseResponse) data;
                if (resp.isSuccess()) {
                    UserInfoData userInfoData = (UserInfoData) resp.getData();
                    // The value saved is the phone from the reply, not the typed account, and it
                    // is what onCreate prefills next time.
                    SharedUtil.saveStringValue(this, SharedUtil.USERS, userInfoData.getPhone());
                    ShareUserData.setMemberInfo(this, userInfoData);
                    // Opens the main screen only after the phone and member info are stored.
                    MainActivity.start(this);
                } else {
                    ToastUtil.showShortToast(this, resp.getMessage());
                }
            } else {
                ToastUtil.showShortToast(this, R.string.msg_input_net_error);
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        dismissProgress();
        ToastUtil.showShortToast(this, R.string.msg_input_net_error);
    }
}
