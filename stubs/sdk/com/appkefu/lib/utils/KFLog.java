/*
 * Stand-in for the appkefu chat library's logger: writes to android.util.Log.
 */
package com.appkefu.lib.utils;

import android.util.Log;

public class KFLog {
    private KFLog() {
    }

    public static void d(String msg) {
        Log.d("KFLog", msg);
    }
}
