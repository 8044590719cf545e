/*
 * Settings screen that shows a dot when a stored update flag is set and dispatches taps on its
 * rows to help, about, password change, feedback, cache clearing, update checking and log-out.
 * Update checks go through the Umeng update agent with this activity as listener, and
 * onUpdateReturned turns the status into a toast. Log-out clears the stored user data, the shared
 * order data and its saved copy, and the push registration, then starts the login screen in a
 * fresh task.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.data.MyOrderAnalysis;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.ToastUtil;

public class SystemActivity extends BaseWithBackActivity implements
        ResponseDataListeners, UmengUpdateListener {

    /**
     * Visible only when SharedUtil.parseResponse reports an update.
     */
    private View mDot;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SystemActivity.class);
        // The caller gets RESULT_OK under REQUEST_SYSTEM after a log-out.
        activity.startActivityForResult(intent, REQUEST_SYSTEM);
    }

    public static final int REQUEST_SYSTEM = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systeml);
        setActivityTitle(R.string.str_system);
        mDot = findViewById(R.id.dot);
        // The flag is read once, at creation, so the dot does not change while this screen stays
        // open.
        boolean hasUpdate = SharedUtil.parseResponse(this);
        if (hasUpdate) {
            mDot.setVisibility(View.VISIBLE);
        } else {
            mDot.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId,
            int statusCode, Object data) {
        if (requestId == 1) {
            if (data != null) {
                BaseResponse br = (BaseResponse) data;
                if (br.isSuccess()) {

                }
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId,
            int statusCode, Throwable e) {
    }

    /**
     * Dispatches taps by view id. Each branch starts another screen or performs its action right
     * away.
     */
    @Override
    public void onViewClick(int vId, Object tag) {
        if (vId == R.id.help) {
            WebActivity.start(this, "http://www.baidu.com");
        } else if (vId == R.id.about) {
            AboutActivity.start(this);
        } else if (vId == R.id.check_update) {
            showProgress("");
            // Resets the agent and sets this activity as listener before forcing a check. The
            // progress shown above is dismissed in onUpdateReturned.
            UmengUpdateAgent.setDefault();
            UmengUpdateAgent.setUpdateListener(this);
            UmengUpdateAgent.forceUpdate(this);
        } else if (vId == R.id.modify_password) {
            ModifyPasswordActivity.start(this);
        } else if (vId == R.id.logut) {
            // The order data is cleared before it is saved, so the saved copy is emptied as well.
            ShareUserData.clear(this);
            MyOrderData.getIntance().clearAll();
            MyOrderAnalysis.save(this, MyOrderData.getIntance());
            CommUtil.deleteAll(this);
            XGPushManager.unregisterPush(this);
            Intent intent = new Intent();
            // NEW_TASK together with CLEAR_TASK removes the activities of the existing task, so
            // back does not return here after log-out.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            // RESULT_OK tells the caller of start() that the user logged out.
            setResult(RESULT_OK);
            finish();
        } else if (vId == R.id.feedback) {
            FeedbackAgent agent = new FeedbackAgent(this);
            agent.startFeedbackActivity();
        } else if (vId == R.id.clean) {
            showProgress("");
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            // The handler is created on the main thread, so handleMessage runs there. It hides the
            // progress after a fixed 3000 ms.
            Handler hanlder = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismissProgress();
                    ToastUtil.showShortToast(SystemActivity.this.getBaseContext(), "已经清除成功");
                }
            };
            hanlder.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Status 1 shows the newest-version toast, 2 the update-over-Wi-Fi toast, and 3 a network
     * error. Status 0 and any other value show nothing.
     */
    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse response) {
        dismissProgress();
        switch (updateStatus) {
            case 0:
                break;
            case 1:
                ToastUtil.showShortToast(this, R.string.msg_is_newest_version);
                break;

            case 2:
                ToastUtil.showShortToast(this, R.string.msg_is_update_in_wifi);
                break;
            case 3:
                ToastUtil.showShortToast(this, R.string.msg_input_net_error);
                break;
        }
    }

}
