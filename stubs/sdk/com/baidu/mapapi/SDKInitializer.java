/*
 * Stand-in for the Baidu Map SDK's initialiser. There is no engine to load here, so
 * initialize only accepts the context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
