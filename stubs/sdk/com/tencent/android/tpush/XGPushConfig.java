/*
 * Stand-in for Tencent XG push's settings. Debug mode changes nothing here.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
