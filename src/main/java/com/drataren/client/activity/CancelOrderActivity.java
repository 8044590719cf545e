/*
 * Cancels the order named by the orderNumber extra and sends the user's remark with the request.
 * Every click routed to onViewClick shows a progress dialog and calls cancelOrder with this
 * activity as the response listener. On success it sets result code 2002 and finishes. A server
 * refusal, null data or a transport error dismisses the progress dialog and shows a toast.
 */
package com.drataren.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.ToastUtil;

public class CancelOrderActivity extends BaseWithBackActivity implements ResponseDataListeners {

    private String orderNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        ((TextView) findViewById(R.id.title_tv)).setText("取消订单");
        // If the extra is absent, this replaces the "" default with null.
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    public void onViewClick(int vId, Object tag) {
        // vId is not checked, so each routed click sends another cancel request.
        showProgress("");
        EditText remark = (EditText) findViewById(R.id.cancel_order_remark);
        WebHttpEngine.getInstance().cancelOrder(this, orderNumber, remark.getText().toString());
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        // A response with any other request id is ignored and leaves the progress dialog showing.
        if (requestId == WebHttpEngine.CANCELORDER) {
            dismissProgress();
            if (data == null) {
                ToastUtil.showShortToast(this, R.string.msg_input_net_error);
            } else if (requestId == WebHttpEngine.CANCELORDER) {
                BaseResponse resp = (BaseResponse) data;
                if (resp.isSuccess()) {
                    ToastUtil.showShortToast(this, "取消成功");
                    Intent intent = new Intent();
                    // The caller's onActivityResult can recognise a cancelled order by 2002; the
                    // intent carries no extras.
                    setResult(2002, intent);
                    finish();
                } else {
                    ToastUtil.showShortToast(this, resp.getMessage());
                }
            } else {
                ToastUtil.showShortToast(this, R.string.msg_input_net_error);
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        dismissProgress();
        ToastUtil.showShortToast(this, R.string.msg_input_net_error);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
