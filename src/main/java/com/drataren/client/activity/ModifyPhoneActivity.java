/*
 * Manages the user's list of extra phone numbers. Stored numbers from ShareUserData become rows in
 * mOtherLL, each tagged with its number. The ok button sends a new number through
 * WebHttpEngine.addUserPhone and appends a row once the server accepts it. Each row's delete
 * button calls delUserPhone and removes the row on success. The rows themselves are the working
 * list, and onPause writes their tags back to ShareUserData; the activity's own ADD_PHONE handler
 * instead stores the input text as the user name and finishes with RESULT_OK.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ModifyPhoneActivity extends BaseWithBackActivity implements ResponseDataListeners, View.OnClickListener {

    private EditText mPhoneET;
    /**
     * Holds one inflated row per number, each tagged with that number; onPause and remove call
     * getTag().toString() on every child, so rows should only be added through addOther.
     */
    private LinearLayout mOtherLL;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyPhoneActivity.class);
        // Request code 2; the caller gets it back with RESULT_OK when onSuccessResult finishes the
        // activity.
        activity.startActivityForResult(intent, 2);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        setActivityTitle(R.string.str_modify_phone);
        mPhoneET = (EditText) findViewById(R.id.name);
        mOtherLL = (LinearLayout) findViewById(R.id.other_ll);
        List<String> list = ShareUserData.getUserPhones(this);
        // The test reads the first entry on every pass, not the current one. An empty first entry
        // stops the loop before any row is added; otherwise every entry gets a row, empty later
        // ones included. An empty list adds nothing.
        for (int i = 0; i < list.size(); i++) {
            if(!"".equals(list.get(0))){
                addOther(list.get(i));
            } else {
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        List<String> phones = new ArrayList<String> ();
        // Saves the rows' tags in display order and replaces the stored list, e.g. rows for "a"
        // then "b" store [a, b]; with no rows an empty list is stored, so deleting every number
        // persists.
        int count = mOtherLL.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mOtherLL.getChildAt(i);
            String t = v.getTag().toString();
            phones.add(t);
        }
        ShareUserData.setUserPhones(this, phones);
    }

    private void addOther(String phone){
        // Inflated with no parent and then appended, so new numbers appear at the end of the list.
        View v = LayoutInflater.from(this).inflate(R.layout.view_addphone, null);
        // The same number tags both the row and its delete button: onClick reads the button's tag,
        // and remove matches it against the row tags.
        v.setTag(phone);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(phone);
        View del = v.findViewById(R.id.del);
        del.setOnClickListener(this);
        del.setTag(phone);
        mOtherLL.addView(v);
    }

    private void remove(String tag){
        int count = mOtherLL.getChildCount();
        // Only the first row whose tag equals the number is removed, and the break also stops the
        // loop before the shifted indices and the stale count are used; an unmatched number
        // changes nothing.
        for (int i = 0; i < count; i++) {
            View v = mOtherLL.getChildAt(i);
            String t = v.getTag().toString();
            if(tag.equals(t)){
                mOtherLL.removeViewAt(i);
                break;
            }
        }
    }

    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        // ADD_PHONE only. When data is null nothing happens here, and the progress dialog stays up.
        if (requestId == WebHttpEngine.ADD_PHONE) {
            if (data != null) {
                dismissProgress();
                BaseResponse response = (BaseResponse) data;
                if(response.isSuccess()) {
                    // On success, whatever is in the input field becomes the user name, is
                    // announced by broadcast and saved, and the activity closes with RESULT_OK.
                    String name = mPhoneET.getText().toString();
                    BroadCastTransit.sendUpdateName(this);
                    ShareUserData.setUserName(this, name);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShortToast(this, R.string.msg_input_net_error);
                }
            } 
        }
    }

    public void onErrorResult(HttpRequest request, int requestId, int statusCode,
            Throwable e) {
        // Any failed request reaching this listener, whatever its id, hides the progress dialog
        // and shows the network error toast.
        dismissProgress();
        ToastUtil.showShortToast(this, R.string.msg_input_net_error);
    }

    @Override
    public void onViewClick(int vId, Object tag) {
        // Only the ok button is handled; a blank field shows a prompt toast and sends nothing.
        if (R.id.ok_btn == vId) {
            final String phone = mPhoneET.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShortToast(this,
                        R.string.msg_input_accunt);
            } else {
                showProgress("");
                // 发请求
                WebHttpEngine.getInstance().addUserPhone(new ResponseDataListeners() {

                    @Override
                    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                        if (requestId == WebHttpEngine.ADD_PHONE) {
                            if (data != null) {
                                dismissProgress();
                                BaseResponse response = (BaseResponse) data;
                                if(response.isSuccess()) {
                                    // The server got the phone captured at tap time, but the row
                                    // reads the field again when the response arrives, so edits
                                    // made while waiting change what is shown and later saved;
                                    // clearing the field readies it for the next number.
                                    String phone = mPhoneET.getText().toString();
                                    addOther(phone);
                                    mPhoneET.setText("");
                                } else {
                                    ToastUtil.showShortToast(ModifyPhoneActivity.this, R.string.msg_input_net_error);
                                }
                            } 
                        }
                    }

                    @Override
                    public void onErrorResult(HttpRequest request, int requestId, int statusCode,
                            Throwable e) {
                        dismissProgress();
                        ToastUtil.showShortToast(ModifyPhoneActivity.this, R.string.msg_input_net_error);
                    }
                }, ShareUserData.getUserId(this), phone);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only delete buttons created in addOther register this listener, so the tag is that row's
        // number.
        final String phone = v.getTag().toString();
        showProgress("");
        WebHttpEngine.getInstance().delUserPhone(new ResponseDataListeners() {

            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                dismissProgress();
                BaseResponse response = (BaseResponse) data;
                // The row goes only after the server confirms; on a failure it stays, and the next
                // onPause keeps it in the stored list.
                if(response.isSuccess()) {
                    remove(phone);
                } else {
                    ToastUtil.showShortToast(ModifyPhoneActivity.this, R.string.msg_input_net_error);
                }
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode,
                    Throwable e) {
                dismissProgress();
                ToastUtil.showShortToast(ModifyPhoneActivity.this, R.string.msg_input_net_error);
            }
        }, ShareUserData.getUserId(this), phone);
    }
    
}
