/*
 * Lists the current user's orders from WebHttpEngine.getOrderList with pull-to-refresh and paging,
 * and opens OrderInfoActivity for a tapped order. onCreateView builds the adapter, a
 * HelpListRefreshAndMore paging helper and a LoadViewHelper, and registers this fragment as
 * listener of both. The head and footer callbacks reuse mListData as a buffer that is cleared and
 * refilled per page before reaching the adapter, and both send 1 as the last request argument.
 * refresh lets a caller drop one order from the adapter by id.
 */
package com.drataren.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.activity.OrderInfoActivity;
import com.drataren.client.adapter.AllOrderAdapter;
import com.drataren.client.data.OrderData;
import com.drataren.client.data.OrderListData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.HelpListRefreshAndMore;
import com.drataren.client.view.LoadViewHelper;

import java.util.ArrayList;
import java.util.List;

public class WaitForSureOrderFragment extends BaseFragment implements View.OnClickListener,
            AdapterView.OnItemClickListener, LoadViewHelper.OnReloadLisenter, HelpListRefreshAndMore.OnRefreshListener, View.OnLongClickListener,
            AdapterView.OnItemLongClickListener {

    private List<OrderData> mListData;
    private PullToRefreshListView mPullToRefreshListView;
    private ImageView mRightIV;
    private HttpRequest mHttpRequest;
    private LoadViewHelper mLoadViewHelper;
    private AllOrderAdapter mAdapter;
    private int mType = 0;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;


    /**
     * Arguments are an empty Bundle, so nothing configures an instance beyond construction.
     */
    public static WaitForSureOrderFragment createNewsFragment() {
        WaitForSureOrderFragment fragment = new WaitForSureOrderFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, null);
        mPullToRefreshListView = (PullToRefreshListView) v
                .findViewById(R.id.pull_refresh_list);
        ListView list = mPullToRefreshListView.getRefreshableView();
        list.setOnItemLongClickListener(this);
        // container.getContext() is dereferenced, so a null container here would throw.
        mAdapter = new AllOrderAdapter(container.getContext());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Created before init runs, because both load callbacks clear and refill this list.
        mListData = new ArrayList<>();


        mHelpListRefreshAndMore = new HelpListRefreshAndMore(container.getContext(),   mPullToRefreshListView);

        // Passing this routes the reload view's retry to onReload.
        mLoadViewHelper = new LoadViewHelper(v, mPullToRefreshListView, this);
        mHelpListRefreshAndMore.setRefreshLister(this);
         mHelpListRefreshAndMore.setEmptyView(v.findViewById(R.id.empty));

        // The head is completed and the content shown before init, so the view starts settled.
        // init runs after the listener and empty view are set.
        mHelpListRefreshAndMore.completeRefreshHead(0);
        mLoadViewHelper.showContent();
        mHelpListRefreshAndMore.init();
        return v;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReload() {
        // A retry reruns init, the call that ends onCreateView.
        mHelpListRefreshAndMore.init();
    }

    /**
     * Footer load: the returned page replaces mListData's contents, the adapter receives it and
     * the footer is completed. On a network error the footer is marked failed. LoadViewHelper is
     * left alone on this path.
     */
    @Override
    public void onRefreshLastItemVisible(int curPage, int pageSize) {
        WebHttpEngine.getInstance().getOrderList(new ResponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object obj) {
                // Only GETORDERLIST with a non-null, successful response changes anything.
                // Otherwise the list and the footer stay as they were.
                if (requestId == WebHttpEngine.GETORDERLIST) {
                    if (obj != null) {
                        BaseResponse response = (BaseResponse) obj;
                        if (response.isSuccess()) {
                            // The payload is cast to OrderListData unchecked, so a successful
                            // response has to carry that type.
                            OrderListData order = (OrderListData) response.getData();

                            mListData.clear();
                            mListData.addAll(order.getOrders());
                            mAdapter.add(mListData);

                            mHelpListRefreshAndMore.completeRefreshLastItem(0);

                        }
                    }
                }
            }
            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable ex) {
                mHelpListRefreshAndMore.errorRefreshLastItem();
            }
        }, ShareUserData.getUserId(getActivity()), curPage, pageSize, 1);
    }

    /**
     * Head load. On success it shows content and completes the head. When isSuccess is false, or
     * on a network error, it shows the reload view instead. A null object or a different request
     * id leaves every view as it was.
     */
    @Override
    public void onRefreshHead(boolean autoLoad, int curPage, int pageSize) {
        WebHttpEngine.getInstance().getOrderList(new ResponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object obj) {
                if (requestId == WebHttpEngine.GETORDERLIST) {
                    if (obj != null) {
                        BaseResponse response = (BaseResponse) obj;
                        if (response.isSuccess()) {
                            OrderListData order = (OrderListData) response.getData();

                            mListData.clear();
                            mListData.addAll(order.getOrders());
                            mAdapter.add(mListData);

                            mLoadViewHelper.showContent();
                            mHelpListRefreshAndMore.completeRefreshHead(0);

                        } else {
                            mLoadViewHelper.showReloadLL();
                        }
                    }
                }
            }
            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable ex) {
                mLoadViewHelper.showReloadLL();
            }
        }, ShareUserData.getUserId(getActivity()), curPage, pageSize, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item is read from the AdapterView by position and cast to OrderData before
        // it is passed on.
        OrderData mOrderData = (OrderData) parent.getItemAtPosition(position);
        OrderInfoActivity.start(getActivity(), mOrderData);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click fires after it.
        return true;
    }


    /**
     * Removes the order with this id through the adapter. mAdapter is only created in
     * onCreateView, so a call before the view exists does nothing.
     */
    public void refresh(String orderId) {
        if (mAdapter != null) {
            mAdapter.remove(orderId);
        }
    }
}
