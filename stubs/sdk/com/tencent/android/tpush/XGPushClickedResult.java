/*
 * Stand-in for Tencent XG push's "notification clicked" result: the custom content (JSON
 * text) the push carried, as XGPushManager.onActivityStarted found it on the intent.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
