/*
 * Shows one shop's cart before checkout: a list of cart goods with a header for totals and a
 * footer of extra free-text items, plus a submit button gated by the shop's minimum order price.
 * The shop arrives as a serialized extra, and its cart entry is looked up by shop id in the
 * MyOrderData singleton. update() reads that entry's total price and item count to enable the
 * button and fill the header. Extra items are added and deleted through WebHttpEngine, and the
 * cart and footer rows change only on a successful response. A SUBCART_CAST receiver reruns
 * update() whenever the cart changes, until onDestroy unregisters it.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.adapter.SubCarAdapter;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.IncidentallyData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.HintPop;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

/**
 * 结算订单
 */
@SuppressWarnings("deprecation")
public class SubCarActivity extends BaseWithBackActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener {

    /**
     * Request code used by start(). onActivityResult also treats a RESULT_OK result under this
     * code that carries a "DATA" extra as an extra item to show.
     */
    public static final int REQUEST_SUBCAR = 0;
    private ListView mPullToRefreshListView;
    private SubCarAdapter mAdapter;
    /**
     * Shop passed in by start(). Its id keys the cart lookup, and its condition price is the
     * minimum total needed to submit.
     */
    private ShopData mShopData;
    /**
     * Header text that shows either the totals or the amount still missing before delivery.
     */
    private TextView mNumber;
    /**
     * Total price text found on the activity's own layout, although it uses the same id as mNumber
     * in the header.
     */
    private TextView mPriceTV;
    private HttpRequest mHttpRequest;
    private LoadViewHelper mLoadViewHelper;
    private SubCastBroadcast mSubCastBroadcast;
    /**
     * Cart entry for this shop, fetched once in onCreate. update() and remove() read and change it
     * directly.
     */
    private MyOrderData.CarShop mCarShop;
    private ImageView mRightIV;
    /**
     * Header link back to shopping, made visible only while the total is below the condition
     * price.
     */
    private TextView mShopping;

    /**
     * Footer container with one row per extra item. Each row is tagged with its AddOtherData, and
     * remove() matches rows by that item's id.
     */
    private LinearLayout mAddOther;
    /**
     * Submit button, enabled and clickable only while the cart total reaches the shop's condition
     * price.
     */
    private View mBut;

    /**
     * Starts the activity for a result under REQUEST_SUBCAR, with the shop in the "DATA" extra. A
     * null activity is ignored.
     */
    public static void start(Activity activity, ShopData shopData) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, SubCarActivity.class);
            intent.putExtra("DATA", shopData);
            activity.startActivityForResult(intent, REQUEST_SUBCAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcar);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        View clean = findViewById(R.id.clean);
        clean.setOnClickListener(this);
        // The shop extra must be present, because its name, id and condition price are read with
        // no null check.
        mShopData = (ShopData) getIntent().getSerializableExtra("DATA");
        titleTV.setText(mShopData.getName());

        mPullToRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setOnItemLongClickListener(this);
        mAdapter = new SubCarAdapter(this, mShopData);

        /*
         * HEAD
         */
        // 顶部显示的计算
        View head = LayoutInflater.from(this).inflate(R.layout.view_head_subcar, null);
        head.setOnClickListener(null);
        mNumber = (TextView) head.findViewById(R.id.price);
        mShopping = (TextView) head.findViewById(R.id.shopping);
        // This listener is bound to the activity's own view with the shopping id, not to the
        // header's mShopping. update() gives mShopping its own listener.
        findViewById(R.id.shopping).setOnClickListener(this);

        mPriceTV = (TextView) findViewById(R.id.price);
        /*
         * 补充其他
         */
        View foot = LayoutInflater.from(this).inflate(R.layout.view_foot_subcar, null);
        foot.setOnClickListener(null);
        View add = foot.findViewById(R.id.add);
        add.setOnClickListener(this);
        mAddOther = (LinearLayout) foot.findViewById(R.id.addother);

        /*
         * 购物车
         */
        mCarShop = MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());

        // The header and footer are added before setAdapter, so list positions count the header as
        // position 0.
        mPullToRefreshListView.addHeaderView(head);
        mPullToRefreshListView.addFooterView(foot);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        // This activity is the reload listener. Content is shown at once because the data comes
        // from the local cart, not from a load.
        mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView, this);
        mLoadViewHelper.showContent();

        mAdapter.refresh();

        /*
         * 提交订单
         */
        mBut = findViewById(R.id.btn);
        /*
         * 广播
         */
        mSubCastBroadcast = new SubCastBroadcast();
        IntentFilter mIntentFilter = new IntentFilter();
        // Each SUBCART_CAST broadcast makes the receiver rerun update().
        mIntentFilter.addAction(BroadCastTransit.SUBCART_CAST);
        // Every SUBCART_CAST broadcast recomputes the totals through update(). onDestroy
        // unregisters this receiver.
        registerReceiver(mSubCastBroadcast, mIntentFilter);

        /*
         * 其他内容
         */
        for (AddOtherData ad : mCarShop.getmIncidentallyDatas()) {
            // Rebuilds one footer row for each extra item already stored for this shop.
            addOther(ad);
        }
        // Binds the add button to the footer's text field. The footer must already be inflated for
        // this to work.
        addOther(foot);
        // Fills the totals and the button state once, before any broadcast arrives.
        update();
    }

    /**
     * Binds the add button to a request that registers the field's text as an extra item for this
     * shop. The text is only checked for being empty, so whitespace passes. On success, the
     * server's incidentally id is stored on the new item, the item joins the cart's list, the
     * keyboard is hidden, the field is cleared and a row is added. A failed request or a
     * non-success response only shows a toast and stores nothing.
     */
    private void addOther(View foot) {
        final EditText content = (EditText) foot.findViewById(R.id.ll_et);
        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content.getText())) {
                    ToastUtil.showShortToast(SubCarActivity.this, "请输入商品名称");
                } else {
                    showProgress("");
                    String s1 = content.getText().toString();
                    final AddOtherData mAddOtherData = new AddOtherData();
                    mAddOtherData.setContent(s1);
                    showProgress("");
                    // The request sends the shop id, the entered text and the stored user id, with
                    // null as the last argument.
                    WebHttpEngine.getInstance().Incidentally(new ResponseDataListeners() {

                        @Override
                        public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                            dismissProgress();
                            BaseResponse br = (BaseResponse) data;
                            if (br.isSuccess()) {
                                IncidentallyData iD = (IncidentallyData) br.getData();
                                // The server-assigned id is what remove() later uses to match the
                                // row and to ask for deletion.
                                mAddOtherData.setId(iD.getIncidentallyId());
                                // Fetches the cart entry again from the singleton by shop id, then
                                // appends the item to its list.
                                MyOrderData.CarShop carShop = MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());
                                carShop.getmIncidentallyDatas().add(mAddOtherData);
                                BroadCastTransit.sendCartCast(SubCarActivity.this);
                                InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                                content.setText("");
                                // Adds the footer row only after the item has its id, so the
                                // delete view on that row has an id to send.
                                addOther(mAddOtherData);
                            } else {
                                ToastUtil.showShortToast(SubCarActivity.this, R.string.msg_input_net_error);
                            }
                        }

                        @Override
                        public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                            dismissProgress();
                            ToastUtil.showShortToast(SubCarActivity.this, R.string.msg_input_net_error);
                        }
                    }, mShopData.getShopId(), s1, ShareUserData.getUserId(SubCarActivity.this), null);

                }

            }
        });

    }

    /**
     * Receiver registered in onCreate. Each cart broadcast recomputes the header, price and button
     * state.
     */
    private class SubCastBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    }

    /**
     * Compares the cart total with the shop's condition price. Example: with a condition price of
     * 2000 and a total of 1500, the button is disabled, the header shows the 500 difference
     * formatted by CommUtil.getPrice, and the shopping link appears. A total of 2000 or more
     * enables the button, shows the total and count, and hides the link. The price text is set the
     * same way in both cases.
     */
    private void update() {
        int amount = mCarShop.getShopAllPrice();
        if (amount < mShopData.getConditionPrice()) {
            mBut.setClickable(false);
            mBut.setEnabled(false);
            mPriceTV.setText(CommUtil.getPrice(amount));
        } else {
            mBut.setEnabled(true);
            mBut.setClickable(true);
            mPriceTV.setText(CommUtil.getPrice(amount));
        }
        if (amount >= mShopData.getConditionPrice()) {
            // str_shop_title is filled with the formatted total and the cart's item count.
            String string = getResources().getString(R.string.str_shop_title, CommUtil.getPrice(amount), mCarShop.getShopAllNum());
            mNumber.setText(string);
            mShopping.setVisibility(View.GONE);
        } else {
            String s = "差" + CommUtil.getPrice((mShopData.getConditionPrice() - amount)) + "起送";
            mNumber.setText(s);
            mShopping.setVisibility(View.VISIBLE);
            mShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Returns result code 1, which differs from RESULT_OK (-1), so the caller can
                    // tell this exit from the order-confirmed path.
                    setResult(1);
                    finish();
                }
            });
        }
    }

    /**
     * Inflates one footer row for an extra item. Tapping the row opens IncidentallyActivity for
     * that item. The row's delete view goes to this activity's onClick, which reads the item back
     * from the delete view's tag.
     */
    private void addOther(final AddOtherData ad) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_addother, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IncidentallyActivity.start(SubCarActivity.this, ad);
            }
        });
        // remove() finds the row through this tag, so every child of mAddOther must carry an
        // AddOtherData.
        v.setTag(ad);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(ad.getContent());
        View del = v.findViewById(R.id.del);
        del.setOnClickListener(this);
        del.setTag(ad);
        mAddOther.addView(v);
    }

    /**
     * Finds the first footer row whose item has the same id and asks the server to delete it. The
     * row and the item leave the footer and the cart list only on a non-null, successful response.
     * If no row matches, no request is sent.
     */
    private void remove(final AddOtherData tag) {
        int count = mAddOther.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = mAddOther.getChildAt(i);
            final AddOtherData t = (AddOtherData) v.getTag();
            // Rows are matched by the item id.
            if (tag.getId() == t.getId()) {
                showProgress("");
                WebHttpEngine.getInstance().deleteIncidentally(new ResponseDataListeners() {

                    @Override
                    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                        if (data != null) {
                            BaseResponse br = (BaseResponse) data;
                            if (br.isSuccess()) {
                                dismissProgress();
                                mAddOther.removeView(v);
                                // The item taken from the row's tag is removed from this shop's
                                // cart list.
                                mCarShop.getmIncidentallyDatas().remove(t);
                                return;
                            }
                        }
                        dismissProgress();
                        ToastUtil.showShortToast(SubCarActivity.this, R.string.msg_input_net_error);
                    }

                    @Override
                    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                        dismissProgress();
                        ToastUtil.showShortToast(SubCarActivity.this, R.string.msg_input_net_error);
                    }
                }, t.getId());

                // Stops at the first match, so only one delete request is sent.
                break;
            }
        }
    }

    /**
     * Handles two results. A RESULT_OK under REQUEST_SUBCAR with a "DATA" extra adds a footer row
     * for the returned item, and does not change the cart list. A RESULT_OK from
     * OrderSureActivity's request is passed on to this activity's caller, and the activity closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SUBCAR && resultCode == RESULT_OK && data != null) {
            AddOtherData Adata = (AddOtherData) data.getSerializableExtra("DATA");
            addOther(Adata);
        } else if (requestCode == OrderSureActivity.REQUEST_ORDERSURE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Opens order confirmation only when this shop's cart total reaches the condition price;
     * otherwise a toast is shown. The cart entry is read again by shop id.
     */
    @Override
    public void onViewClick(int vId, Object tag) {
        MyOrderData.CarShop carShop = MyOrderData.getIntance().getMyShops().get(mShopData.getShopId());
        if (carShop.getShopAllPrice() >= mShopData.getConditionPrice()) {
            OrderSureActivity.start(this, mShopData);
        } else {
            ToastUtil.showShortToast(this, "还没有到提交返货的价格");
        }
    }

    /**
     * Dispatches by view id. Shopping closes the screen. A delete view asks for confirmation
     * before remove(). Clean asks before clearing this shop's cart, sending the cart and shop
     * broadcasts, and closing. Any other view, such as the footer's add view, opens
     * AddOtherActivity.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.shopping) {
            finish();
        } else if (vId == R.id.del) {
            final AddOtherData tag = (AddOtherData) v.getTag();
            HintPop hint = new HintPop(this, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    remove(tag);
                }
            }, "您确定删除吗？", null);
            hint.show();
        } else if (vId == R.id.clean) {
            HintPop hint = new HintPop(this, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clears this shop's entry in the shared order data, then sends both
                    // broadcasts before finishing.
                    MyOrderData.getIntance().clearShop(mShopData);
                    BroadCastTransit.sendCartCast(SubCarActivity.this);
                    BroadCastTransit.sendShopCast(SubCarActivity.this);
                    finish();
                }
            }, "您确定清空吗？", null);
            hint.show();
        } else {
            AddOtherActivity.start(this, mShopData);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        super.onDestroy();
        if (mSubCastBroadcast != null) {
            unregisterReceiver(mSubCastBroadcast);
        }
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is called on the parent, whose adapter also covers the header, so the
        // header offset in the position is already accounted for.
        MyOrderData.CarGoods item = (MyOrderData.CarGoods) parent.getItemAtPosition(position);
    }
}
