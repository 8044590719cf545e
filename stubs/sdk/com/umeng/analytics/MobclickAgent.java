/*
 * Stand-in for Umeng analytics. Page and debug calls record nothing. Online config values
 * come from Java system properties: getConfigParams(context, key) returns the property
 * "umeng." + key, or "" when it is not set.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key, "");
    }
}
