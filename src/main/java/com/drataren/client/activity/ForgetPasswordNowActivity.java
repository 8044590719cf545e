/*
 * Password-recovery screen where the user enters an account and a code drawn as an image on the
 * device. If the typed code matches, it submits a password-change application and confirms it with
 * a popup. getCode draws a new image and stores its text in mCode. It runs on create, when the
 * image is tapped and right before each submission, so a submitted code stops matching afterwards.
 * Clicks routed to onViewClick from any view other than the login button open the dialer with a
 * fixed number.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alex.log.ALog;
import com.drataren.client.R;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.Code;
import com.drataren.client.view.Hint2Pop;
import com.drataren.client.view.ToastUtil;

public class ForgetPasswordNowActivity extends BaseWithBackActivity implements ResponseDataListeners, View.OnClickListener {

    private EditText mAccountET, mVerifyET;
    private String mCode;
    private ImageView mCodeIV;

    /**
     * 启动找回密码界面
     *
     * @param activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ForgetPasswordNowActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassord_now);
        setActivityTitle(R.string.str_get_password);
        mAccountET = (EditText) findViewById(R.id.account);
        mVerifyET = (EditText) findViewById(R.id.verify);
        mCodeIV = (ImageView) findViewById(R.id.code);
        mCodeIV.setOnClickListener(this);
        getCode();
    }

    private void getCode() {
        // mCode is read from the same Code instance right after the bitmap is drawn, and the typed
        // input is compared with it on submit.
        mCodeIV.setImageBitmap(Code.getInstance().createBitmap());
        mCode = Code.getInstance().getCode();
        ALog.e("code refreshed");
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        // The progress dialog is dismissed for every response, before the request id is checked.
        dismissProgress();
        if (requestId == WebHttpEngine.APPLAYMODIFYPASSWORD) {
            if (data == null) {
                ToastUtil.showShortToast(this, R.string.msg_input_net_error);
            } else {
                BaseResponse response = (BaseResponse) data;
                if (response.isSuccess()) {
                    // The popup's click listener is empty, so closing it leaves the user on this
                    // screen.
                    Hint2Pop pop = new Hint2Pop(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    }, "您的需求已经提交，工作人员将尽快与您联系", null);
                    pop.show();
                } else {
                    ToastUtil.showShortToast(this, response.getMessage());
                }


            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        dismissProgress();
        ToastUtil.showShortToast(this, R.string.msg_input_net_error);
    }

    @Override
    public void onViewClick(int vId, Object tag) {
        // Only R.id.login_btn submits; every other id takes the dial branch.
        if (vId == R.id.login_btn) {

            String account = mAccountET.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showShortToast(this, R.string.msg_input_accunt);
                return;
            }

            String verify = mVerifyET.getText().toString();
            if (TextUtils.isEmpty(verify)) {
                ToastUtil.showShortToast(this, R.string.msg_input_right_verify);
                return;
            }

            // equals is exact and case-sensitive, so "aB3d" does not match "ab3d".
            if (!(verify.equals(mCode))) {
                ToastUtil.showShortToast(this, R.string.msg_input_right_verify);
                return;
            }

            showProgress("");
            // The code is regenerated before the request, so a second submission needs the newly
            // shown code.
            getCode();
            WebHttpEngine.getInstance().applyModifyPassword(this, account);
        } else {
            String number = "400-000-0000";
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        getCode();
    }
}
