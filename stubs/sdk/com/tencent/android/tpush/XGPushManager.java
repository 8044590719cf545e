/*
 * Stand-in for Tencent XG push's manager. A push click is the intent that starts the
 * activity: when the activity's intent carries the String extra CUSTOM_CONTENT,
 * onActivityStarted returns a click result with that text and removes the extra, so a later
 * resume does not see the same click again; otherwise it returns null. registerPush answers
 * the callback on the main looper with onSuccess("token-" + account, 0). Unregistering and
 * the activity-stopped hook do nothing.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    /** Intent extra holding a clicked push's custom content (JSON text). */
    public static final String CUSTOM_CONTENT = "custom_content";

    private XGPushManager() {
    }

    public static void registerPush(Context context, final String account,
            final XGIOperateCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("token-" + account, 0);
            }
        });
    }

    public static void unregisterPush(Context context) {
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(CUSTOM_CONTENT)) {
            return null;
        }
        String content = intent.getStringExtra(CUSTOM_CONTENT);
        intent.removeExtra(CUSTOM_CONTENT);
        return new XGPushClickedResult(content);
    }

    public static void onActivityStoped(Activity activity) {
    }
}
