/*
 * Shows the splash layout and requests one page of the order list with this activity as listener.
 * The response callbacks do nothing.
 */
package com.drataren.client.activity;

import android.os.Bundle;

import com.drataren.client.R;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;

public class TestActivity extends BaseActivity implements
        ResponseDataListeners {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The request is sent on every creation, including after a configuration change recreates
        // the activity.
        WebHttpEngine.getInstance().getOrderList(this, 3, 1, 10, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewClick(int vId, Object tag) {

    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId,
            int statusCode, Object data) {
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId,
            int statusCode, Throwable e) {

    }
}
