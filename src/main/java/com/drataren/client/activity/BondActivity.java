/*
 * Lists the user's coupons and lets the user apply one to a shop in the current order. onCreate
 * builds the list, wires HelpListRefreshAndMore and LoadViewHelper, and calls init. Coupons are
 * fetched only in onRefreshHead, the refresh callback registered with the helper, using the stored
 * user id. Success replaces mListData and completes the head refresh, while failure shows the
 * reload view, whose onReload calls init again. Opening the screen also clears the saved coupon
 * flag and broadcasts it. onItemClick rejects used, frozen or already applied coupons and opens
 * ShopSelectedPop only when some shop in MyOrderData qualifies.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.adapter.BondAdapter;
import com.drataren.client.data.CouponData;
import com.drataren.client.data.CouponListData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.view.HelpListRefreshAndMore;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ShopSelectedPop;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BondActivity extends BaseWithBackActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener {

    private BondAdapter mAdapter;
    private List<CouponData> mListData;
    private PullToRefreshListView mPullToRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    private HttpRequest mHttpRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.str_bond);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull gestures are off, so loading comes from the helper's init and onReload, not from
        // the user pulling.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView list = mPullToRefreshListView.getRefreshableView();
        list.setOnItemLongClickListener(this);
        mAdapter = new BondAdapter(this);
        list.setAdapter(mAdapter);
        list.setDividerHeight(0);
        list.setOnItemClickListener(this);
        mListData = new ArrayList<>();

        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this, mPullToRefreshListView);
        mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView, this);

        // The refresh listener is registered before init is called.
        mHelpListRefreshAndMore.setRefreshLister(this);
        mHelpListRefreshAndMore.init();

        //将优惠券图标消失
        SharedUtil.saveBooleanValue(BondActivity.this, SharedUtil.COUPON, false);
        BroadCastTransit.sendCoupon(BondActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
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
        WebHttpEngine.getInstance().getCouponList(new ResponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                if (requestId == WebHttpEngine.GETCOUPONLIST && data != null) {
                    BaseResponse response = (BaseResponse) data;
                    if (response.isSuccess()) {
                        CouponListData order = (CouponListData) response.getData();
                        // Clearing before addAll makes each refresh replace the list instead of
                        // appending; completeRefreshHead(0) then ends the head refresh.
                        mListData.clear();
                        mListData.addAll(order.getCoupons());
                        mAdapter.add(mListData);
                        mLoadViewHelper.showContent();
                        mHelpListRefreshAndMore.completeRefreshHead(0);
                    } else {
                        ToastUtil.showShortToast(BondActivity.this, response.getMessage());
                        mLoadViewHelper.showReloadLL();
                    }
                }
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                mLoadViewHelper.showReloadLL();
            }
        }, ShareUserData.getUserId(BondActivity.this));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    private LoadViewHelper mLoadViewHelper;

    @Override
    public void onReload() {
        mHelpListRefreshAndMore.init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This listener is also handed to ShopSelectedPop; a click from a view with id shopgv
        // returns RESULT_OK with an empty intent and finishes, skipping the coupon checks.
        if (parent.getId() == R.id.shopgv) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // A coupon is rejected when its status is 1 (the message says used), when its status is 2
        // (frozen), or when its id is already a key in the order's coupon map.
        CouponData cD = (CouponData) parent.getItemAtPosition(position);
        if (cD.getStatus() == 1) {
            ToastUtil.showShortToast(BondActivity.this, "该优惠券已经被使用");
            return;
        } else if (cD.getStatus() == 2) {
            ToastUtil.showShortToast(BondActivity.this, "该优惠券被冻结");
            return;
        } else if (MyOrderData.getIntance().getCoups().containsKey(cD.getCouponId())) {
            ToastUtil.showShortToast(BondActivity.this, "该优惠券已经被使用");
            return;
        }
        // isShow becomes true if at least one shop's total reaches both that shop's condition
        // price and the coupon's consumption. For example, a total of 120 with condition 100 and
        // consumption 80 qualifies, while a total of 90 fails the condition of 100.
        boolean isShow = false;
        for (MyOrderData.CarShop carShop : MyOrderData.getIntance().getMyShops().values()) {
            if (carShop.getShopAllPrice() >= carShop.getShopData().getConditionPrice() && carShop.getShopAllPrice() >= cD.getConsumption()) {
                isShow = true;
            }
        }
        if (isShow) {
            ShopSelectedPop pop = new ShopSelectedPop(BondActivity.this, BondActivity.this, cD);
            pop.show(mPullToRefreshListView);
        } else {
            ToastUtil.showShortToast(BondActivity.this, "没有可以使用的店铺");
        }

    }

    /**
     * startR expects a result under request code 0, and start launches without one; both do
     * nothing for a null activity.
     */
    public static void startR(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, BondActivity.class);
            activity.startActivityForResult(intent, 0);
        }
    }

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, BondActivity.class);
            activity.startActivity(intent);
        }
    }
}
