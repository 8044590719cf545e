/*
 * Order list screen that works like AllOrderFragment but passes 4 as the last getOrderList
 * argument where that class passes 99. HelpListRefreshAndMore drives loading through onRefreshHead
 * and onRefreshLastItemVisible. Each success replaces mListData with the returned orders and hands
 * them to AllOrderAdapter. LoadViewHelper shows either the content or a reload view whose retry
 * calls init() again. Tapping a row opens OrderInfoActivity, and long presses are consumed.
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

public class FinishOrderFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,LoadViewHelper.OnReloadLisenter,HelpListRefreshAndMore.OnRefreshListener,View.OnLongClickListener ,AdapterView.OnItemLongClickListener {

	private ImageView mRightIV;
	private PullToRefreshListView mPullToRefreshListView;
	private AllOrderAdapter mAdapter;
	private HttpRequest mHttpRequest;
	private List<OrderData> mListData;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;
	/**
	 * The arguments bundle holds no entries; nothing reads from it.
	 */
	public static FinishOrderFragment createNewsFragment (){
		FinishOrderFragment fragment = new FinishOrderFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order, null);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		ListView list = mPullToRefreshListView.getRefreshableView();
		list.setOnItemLongClickListener(this);
		mAdapter = new AllOrderAdapter(container.getContext());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		mListData = new ArrayList<OrderData>();
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(container.getContext(), mPullToRefreshListView);
		mLoadViewHelper = new LoadViewHelper(v,mPullToRefreshListView,this);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mHelpListRefreshAndMore.setEmptyView(v.findViewById(R.id.empty));
		mHelpListRefreshAndMore.completeRefreshHead(0);
		mLoadViewHelper.showContent();
		// init() runs after the refresh listener is registered; onReload reuses it to start
		// loading again.
		mHelpListRefreshAndMore.init();
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onReload() {
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onRefreshLastItemVisible(int curPage,int pageSize) {
		// Passes the same user id and trailing argument 4 as onRefreshHead, so both paths page
		// through one order list.
		WebHttpEngine.getInstance().getOrderList(new ResponseDataListeners(){
			@Override
			public void onSuccessResult(HttpRequest request, int requestId,
					int statusCode, Object data) {
				// Ignores responses whose request id is not GETORDERLIST, and ignores null data.
				if(requestId == WebHttpEngine.GETORDERLIST&&data != null){
					BaseResponse response = (BaseResponse) data;
					if(response.isSuccess()){
						OrderListData order = (OrderListData) response.getData();
						// Only the latest response's orders stay in mListData, and the same list
						// instance is handed to the adapter each time.
						mListData.clear();
						mListData.addAll(order.getOrders());
						mAdapter.add(mListData);
						// A response with isSuccess false reaches neither completeRefreshLastItem
						// nor errorRefreshLastItem.
						mHelpListRefreshAndMore.completeRefreshLastItem(0);
					}
				}
			}

			// When loading more fails, only the footer changes: it offers a retry.
			@Override
			public void onErrorResult(HttpRequest request, int requestId,
					int statusCode, Throwable e) {
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
			
		}, ShareUserData.getUserId(getActivity()), curPage, pageSize, 4);
	}

	@Override
	public void onRefreshHead(boolean isManual,int curPage,int pageSize) {
		WebHttpEngine.getInstance().getOrderList(new ResponseDataListeners(){
			@Override
			public void onSuccessResult(HttpRequest request, int requestId,
					int statusCode, Object data) {
				// Another request id or null data leaves both the list and the load view
				// untouched.
				if(requestId == WebHttpEngine.GETORDERLIST&&data != null){
					BaseResponse response = (BaseResponse) data;
					if(response.isSuccess()){
						OrderListData order = (OrderListData) response.getData();
						mListData.clear();
						mListData.addAll(order.getOrders());
						mAdapter.add(mListData);
						mLoadViewHelper.showContent();
						mHelpListRefreshAndMore.completeRefreshHead(0);
					}else{
						// A server-reported failure here and a network error below both show the
						// reload view, whose retry calls onReload.
						mLoadViewHelper.showReloadLL();
					}
				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId,
					int statusCode, Throwable e) {
				mLoadViewHelper.showReloadLL();
			}
			
		}, ShareUserData.getUserId(getActivity()), curPage, pageSize, 4);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are resolved through the parent view, which counts any header rows, before the
		// cast to OrderData.
		OrderData mOrderData = (OrderData) parent.getItemAtPosition(position);
		OrderInfoActivity.start(getActivity(), mOrderData);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true consumes the long press, so nothing further happens.
		return true;
	}
}
