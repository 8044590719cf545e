/*
 * Builds the order confirmation screen for one cart shop, or for every shop that can be submitted,
 * and submits them as a single order. onCreate copies the shops into mListData, clears their old
 * coupons, sorts them by total price from highest to lowest, then asks for the user's coupons.
 * getBond hands free coupons to the shops in that sorted order, and updateTitle turns the shared
 * mListData into the header totals. A submit click sends mListData to the server, and
 * onSuccessResult clears the ordered shops from the cart and opens the success screen.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.adapter.OrderSureAdapter;
import com.drataren.client.data.CouponData;
import com.drataren.client.data.CouponListData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderSureActivity extends BaseWithBackActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener,
        ResponseDataListeners {
    /**
     * Does nothing for a null activity. A null data opens the screen for every submit-ready shop,
     * and the caller gets its result under REQUEST_ORDERSURE.
     */
    public static void start(Activity activity, ShopData data) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderSureActivity.class);
            intent.putExtra("DATA", data);
            activity.startActivityForResult(intent, REQUEST_ORDERSURE);
        }
    }

    public static final int REQUEST_ORDERSURE = 2;

    private TextView mTitle;
    private HttpRequest mHttpRequest;
    private ShopData mShopData;

    private List<MyOrderData.CarShop> mListData;
    private OrderSureAdapter mAdapter;

    private int mType = 0;
    private ListView mPullToRefreshListView;
    private LoadViewHelper mLoadViewHelper;
    private ImageView mRightIV;

    /**
     * Holds the discount of the shop last summed in updateTitle, not the total for all shops,
     * because the loop resets it for each shop.
     */
    private int dicount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersure);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.str_order_info);

        mListData = new ArrayList<MyOrderData.CarShop>();

        mShopData = (ShopData) getIntent().getSerializableExtra("DATA");

        // With a shop given, only that shop's cart entry is used, looked up by shop id, and its
        // activity pricing is worked out first. This assumes the cart holds that id, since the
        // lookup result is used without a null check.
        if (mShopData != null) {
            MyOrderData.CarShop carShop = MyOrderData.getIntance().getMyShops()
                    .get(mShopData.getShopId());
            carShop.calculateActivity();
            mListData.add(carShop);
        } else {
            mListData.addAll(MyOrderData.getIntance().canSubmitList());
        }

        // Drops any coupon left over from an earlier visit, so that getBond starts with every shop
        // free to take one.
        for (MyOrderData.CarShop carShopData : mListData) {
            carShopData.removeCoupData();
        }

        View foot = LayoutInflater.from(this).inflate(R.layout.view_foot_tip, null);
        foot.setOnClickListener(null);

        mPullToRefreshListView = (ListView) this.findViewById(R.id.pull_refresh_list);

        mPullToRefreshListView.setOnItemLongClickListener(this);
        mPullToRefreshListView.setFooterDividersEnabled(false);
        // The activity is passed both as the context and as the listener, so the adapter's clicks
        // reach onViewClick and onClick here.
        mAdapter = new OrderSureAdapter(this, this);

        View head = LayoutInflater.from(this).inflate(R.layout.view_head_ordersure, null);

        head.setOnClickListener(null);

        mTitle = (TextView) this.findViewById(R.id.title);

        mPullToRefreshListView.addFooterView(foot);
        mPullToRefreshListView.addHeaderView(head);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);

        // The activity is the reload listener, but onReload does nothing, so only the content
        // state is really used.
        mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView, this);
        mLoadViewHelper.showContent();

        // Most expensive shops first, so they get the coupons first
        Collections.sort(mListData, new Comparator<MyOrderData.CarShop>() {
            @Override
            public int compare(MyOrderData.CarShop arg0, MyOrderData.CarShop arg1) {
                return -Integer.compare(arg0.getShopAllPrice(), arg1.getShopAllPrice());
            }

        });

        mAdapter.add(mListData);
        updateTitle();
        getBond();

    }

    /**
     * Fetches the user's coupons with a spinner shown. Only a GETCOUPONLIST response clears the
     * spinner on success.
     */
    private void getBond() {
        showProgress("");
        WebHttpEngine.getInstance().getCouponList(new ResponseDataListeners() {

            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                if (requestId == WebHttpEngine.GETCOUPONLIST) {
                    dismissProgress();
                    if (data != null) {
                        BaseResponse resp = (BaseResponse) data;
                        if (resp.isSuccess()) {
                            CouponListData order = (CouponListData) resp.getData();
                            Collections.sort(order.getCoupons());
                            // Give each unused coupon to the first shop without one that reaches its minimum spend
                            for (CouponData coupData : order.getCoupons()) {
                                if (!MyOrderData.getIntance().getCoups().containsKey(coupData.getCouponId())) {
                                    if (coupData.getStatus() == 0) {
                                        for (MyOrderData.CarShop carShop : mListData) {
                                            if (carShop.getCoupData() == null
                                                    && carShop.getShopAllPrice() >= coupData.getConsumption()) {
                                                carShop.setCoupData(coupData);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            updateTitle();
                        }
                    }
                }
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                // Any failure only hides the spinner, and the shops stay without coupons.
                dismissProgress();
            }

        }, ShareUserData.getUserId(this));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Tells the other screens that the cart may have changed whenever this screen stops.
        BroadCastTransit.sendCartCast(this);
    }

    /**
     * Recomputes the header text: shop count, item count, and the sum of each shop's price minus
     * its reduce, coupon and type 1 (money off) shop discount.
     */
    public void updateTitle() {
        // Worked example: a shop with a price of 500, a reduce of 20, a coupon of 30 and a type 1
        // discount of 10 adds 440 to allPrice. Discounts of any other type are not subtracted.
        dicount = 0;
        int allNum = 0;
        int allPrice = 0;
        int allShops = mListData.size();
        for (int i = 0; i < mListData.size(); i++) {
            dicount = 0;
            MyOrderData.CarShop shop = mListData.get(i);
            allNum += shop.getShopAllNum();
            allPrice += shop.getShopAllPrice();
            dicount += shop.getReduce();

            if (shop.getCoupData() != null) {
                dicount += shop.getCoupData().getMoney();
            }
            if (shop.getmShopDiscout() != null && shop.getmShopDiscout().getType() == 1) {
                dicount += shop.getmShopDiscout().getPrice();
            }

            allPrice -= dicount;
        }

        mTitle.setText(getString(R.string.str_cart_title, allShops, allNum, CommUtil.getPrice(allPrice)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // Only request code 0 with RESULT_OK refreshes the list and totals. Other results are
        // ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                mAdapter.notifyDataSetChanged();
                updateTitle();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives Android's default canceled
        // result.
        finish();
    }

    @Override
    public void onViewClick(int vId, Object tag) {
        if (R.id.btn == vId) {
            showProgress("");
            // The activity is its own listener for this request, so onSuccessResult or
            // onErrorResult hides the spinner shown just above.
            WebHttpEngine.getInstance().submitOrder(this, ShareUserData.getUserId(this), mListData);
        } else if (R.id.go_btn == vId) {
            // Opens the coupon screen. Its return is handled in onActivityResult.
            BondActivity.startR(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view that has this activity as its click listener makes the list and totals refresh.
        mAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        dismissProgress();
        // A null payload is reported as a network error whatever the request was.
        if (data == null) {
            ToastUtil.showShortToast(this, R.string.msg_input_net_error);
            return;
        }
        if (requestId == WebHttpEngine.SUBMITORDER) {
            BaseResponse resp = (BaseResponse) data;
            if (resp.isSuccess()) {
                // Every size other than 1 takes this path. Here each shop is cleared from the cart
                // before the success screen starts. In the single-shop path below, the screen
                // starts first and the shop is cleared after.
                if (mListData.size() != 1) {
                    OrderSuccessActivity.OrderSuccessData orderData = new OrderSuccessActivity.OrderSuccessData();
                    for (MyOrderData.CarShop carShop : mListData) {
                        MyOrderData.getIntance().clearShop(carShop.getShopData());
                    }
                    orderData.mCarShops.addAll(mListData);
                    OrderSuccessActivity.start(this, orderData);

                } else {
                    ShopData data1 = mListData.get(0).getShopData();
                    OrderSuccessActivity.OrderSuccessData orderData = new OrderSuccessActivity.OrderSuccessData();
                    orderData.mCarShops.add(mListData.get(0));
                    OrderSuccessActivity.start(this, orderData);
                    MyOrderData.getIntance().clearShop(data1);
                }
                BroadCastTransit.sendCartCast(this);
                // RESULT_OK lets the caller, which started this screen with REQUEST_ORDERSURE,
                // refresh its own cart.
                setResult(RESULT_OK);
                this.finish();
            } else {
                ToastUtil.showShortToast(this, resp.getMessage());
            }
        } else {
            ToastUtil.showShortToast(this, R.string.msg_input_net_error);
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        dismissProgress();
        ToastUtil.showShortToast(this, R.string.msg_input_net_error);
    }
}
