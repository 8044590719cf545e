/*
 * Stand-in for Umeng's update agent. update() and forceUpdate() answer the listener set at
 * the time of the call, posted to the main looper, with status 1 ("no update") and a
 * response whose hasUpdate is false. The Wi-Fi-only flag and the dialog listener are only
 * stored; setDefault() resets the stored settings and forgets both listeners.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    public static void setDefault() {
        updateOnlyWifi = true;
        updateListener = null;
        dialogListener = null;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        answer();
    }

    public static void forceUpdate(Context context) {
        answer();
    }

    private static void answer() {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = new UpdateResponse();
                response.hasUpdate = false;
                listener.onUpdateReturned(STATUS_NO_UPDATE, response);
            }
        });
    }
}
