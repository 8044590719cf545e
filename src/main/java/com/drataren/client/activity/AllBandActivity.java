/*
 * Shows the brands of one shop for a chosen commodity type and sub-type in a plain list, loaded
 * from the server. onCreate reads the shop and type from the launching intent, shows the loading
 * view and calls getData. A successful response replaces mListData and hands it to the adapter,
 * while any failure switches LoadViewHelper to its reload view, whose onReload calls getData
 * again. The refresh, long-click, item-click and view-click callbacks satisfy the interfaces and
 * do nothing. start opens the screen for a result with request code 2.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.adapter.AllBrandAdapter;
import com.drataren.client.data.AllBrandList;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.HelpListRefreshAndMore;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;
import com.drataren.client.view.TypePop;

import java.util.ArrayList;
import java.util.List;

public class AllBandActivity extends BaseWithBackActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener {

    private AllBrandAdapter mAdapter;
    private List<AllBrandList.BrandSub> mListData;
    private ListView mPullToRefreshListView;
    private HttpRequest mHttpRequest;
    private ShopData mShopData;
    private TypePop.TempType mTempType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allbrand);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.str_allbrand);
        // Both extras are required: start puts them under "DATA" and "TT", and the lines below
        // dereference both objects without a null check.
        mShopData = (ShopData) getIntent().getSerializableExtra("DATA");
        mTempType = (TypePop.TempType) getIntent().getSerializableExtra("TT");
        //子类型为“全部”时不按子类型筛选
        if (mTempType.getmSubShopCommodityType().getSubTypeName().contains("全部")) {
            // This changes the TempType object read from the intent, so getData sends 0 as the
            // sub-type id.
            mTempType.getmSubShopCommodityType().setSubTypeId(0);
        }
        mPullToRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new AllBrandAdapter(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setDividerHeight(0);
        mPullToRefreshListView.setOnItemClickListener(this);
        mListData = new ArrayList<>();

        // The field is declared further down, but it must be set before getData runs because both
        // response callbacks use it.
        mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView, this);
        mLoadViewHelper.showLoadLL();
        getData();
    }

    private void getData() {
        WebHttpEngine.getInstance().getAllBrandByShopId(new ResponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                // Only a non-null response for this request id is handled; anything else leaves
                // the loading view as it is.
                if (requestId == WebHttpEngine.GETCOUPONLIST && data != null) {
                    BaseResponse response = (BaseResponse) data;
                    if (response.isSuccess()) {
                        AllBrandList order = (AllBrandList) response.getData();
                        // Clearing first makes each reload replace the list instead of appending
                        // to it; the same list object goes to the adapter every time.
                        mListData.clear();
                        mListData.addAll(order.getList());
                        mAdapter.add(mListData);
                        mLoadViewHelper.showContent();
                    } else {
                        mLoadViewHelper.showReloadLL();
                        ToastUtil.showShortToast(AllBandActivity.this.getBaseContext(), response.getMessage());
                    }
                }
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                mLoadViewHelper.showReloadLL();
            }
        }, mShopData.getShopId(), mTempType.getmShopCommodityTypeData().getTypeId(), mTempType.getmSubShopCommodityType().getSubTypeId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // No setResult is called anywhere here, so a caller that used start receives
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void onViewClick(int vId, Object tag) {
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

    @Override
    public void onRefreshLastItemVisible(int curPage, int pageSize) {

    }

    @Override
    public void onRefreshHead(boolean isManual, int curPage, int pageSize) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    private LoadViewHelper mLoadViewHelper;

    @Override
    public void onReload() {
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Does nothing when activity is null.
     */
    public static void start(Activity activity, ShopData data, TypePop.TempType tempType) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, AllBandActivity.class);
            intent.putExtra("DATA", data);
            intent.putExtra("TT", tempType);
            activity.startActivityForResult(intent, 2);
        }
    }

}
