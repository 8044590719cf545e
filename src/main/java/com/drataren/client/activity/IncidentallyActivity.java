/*
 * Shows the content text and optional picture of an AddOtherData passed in the intent. onCreate
 * fills the views straight from that object and shows the content at once. A tap on the picture
 * opens it in OnePhotoGalleryActivity. getData, reached only through the reload callback, asks
 * WebHttpEngine for the item by mIncidentallyId, and a successful reply writes the returned id
 * back into mAddOtherData.
 */
package com.drataren.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataren.client.R;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.IncidentallyData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BitmapC;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

public class IncidentallyActivity extends BaseWithBackActivity implements ResponseDataListeners, View.OnClickListener, LoadViewHelper.OnReloadLisenter {

    /**
     * Id sent with the INCIDENTALLY request in getData.
     */
    private int mIncidentallyId;
    private TextView mContentTV;
    private ImageView mImage;
    private LoadViewHelper mLoadViewHelper;
    private AddOtherData mAddOtherData;
    /**
     * Passes the data as a Serializable extra under DATA, which onCreate reads back.
     */
    public static void start(Context activity,AddOtherData d){
        Intent intent = new Intent();
        intent.setClass(activity,IncidentallyActivity.class);
        intent.putExtra("DATA",d);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incidentally);
        mAddOtherData = (AddOtherData) getIntent().getSerializableExtra("DATA");
        setActivityTitle("稍货详情");
        mImage = (ImageView) findViewById(R.id.image);
        mImage.setOnClickListener(this);
        mContentTV = (TextView) findViewById(R.id.account);
        View view = findViewById(R.id.contentLL);
        mLoadViewHelper = new LoadViewHelper(this, view, this);
        // Content is shown at once because every value displayed comes from the intent; no request
        // is made here.
        mLoadViewHelper.showContent();
        mContentTV.setText(mAddOtherData.getContent());
        // The picture is hidden when its URL is null, empty or contains /null; otherwise it is
        // loaded with BitmapC.image options.
        if (mAddOtherData.getPic() == null || "".equals(mAddOtherData.getPic()) || mAddOtherData.getPic().contains("/null")) {
            mImage.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(mAddOtherData.getPic(), mImage, BitmapC.image);
        }
    }

    private void getData() {
        WebHttpEngine.getInstance().getIncidentally(this, mIncidentallyId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {

        // Only INCIDENTALLY is handled. A success copies the returned id into mAddOtherData, and
        // null data leaves the progress showing.
        if (requestId == WebHttpEngine.INCIDENTALLY) {
            if (data != null) {
                dismissProgress();
                BaseResponse response = (BaseResponse) data;
                if (response.isSuccess()) {
                    IncidentallyData incidentallyData = (IncidentallyData) response.getData();
                    mAddOtherData.setId(incidentallyData.getIncidentallyId());
                } else {
                    // A failed reply shows the generic network error rather than the server's
                    // message.
                    ToastUtil.showShortToast(this, R.string.msg_input_net_error);
                }
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        dismissProgress();
        ToastUtil.showShortToast(this, R.string.msg_input_net_error);
    }

    @Override
    public void onViewClick(int vId, Object tag) {

    }

    @Override
    public void onClick(View v) {
        // Only the picture has this listener, so every click here opens that picture full screen.
        OnePhotoGalleryActivity.startActivity(this,mAddOtherData.getPic());
    }

    @Override
    public void onReload() {
        getData();
    }
}
