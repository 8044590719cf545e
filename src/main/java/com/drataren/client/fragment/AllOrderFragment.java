/*
 * Lists the user's orders in a pull-to-refresh list. HelpListRefreshAndMore drives loading,
 * calling onRefreshHead for a refresh from the top and onRefreshLastItemVisible at the end of the
 * list; both fetch pages through WebHttpEngine.getOrderList. Each successful response replaces
 * mListData with the returned orders and hands it to AllOrderAdapter. LoadViewHelper switches
 * between content and a reload view whose retry starts loading again through init(). Tapping a row
 * opens OrderInfoActivity, and refresh(orderId) lets outside code update one order in the adapter.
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

public class AllOrderFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,LoadViewHelper.OnReloadLisenter,HelpListRefreshAndMore.OnRefreshListener,View.OnLongClickListener ,AdapterView.OnItemLongClickListener {

	private ImageView mRightIV;
	private PullToRefreshListView mPullToRefreshListView;
	private AllOrderAdapter mAdapter;
	private HttpRequest mHttpRequest;
	private List<OrderData> mListData;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;
	private int mType = 0;
	/**
	 * The arguments bundle holds no entries; nothing reads from it.
	 */
	public static AllOrderFragment createNewsFragment (){
		AllOrderFragment fragment = new AllOrderFragment();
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
		// The helper wraps the pull-to-refresh view and calls this fragment's two refresh
		// callbacks with a page number and page size.
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(container.getContext(), mPullToRefreshListView);
		mLoadViewHelper = new LoadViewHelper(v,mPullToRefreshListView,this);
		mHelpListRefreshAndMore.setEmptyView(v.findViewById(R.id.empty));
		mHelpListRefreshAndMore.setRefreshLister(this);
		mHelpListRefreshAndMore.completeRefreshHead(0);
		mLoadViewHelper.showContent();
		// init() runs after the listener and empty view are set. onReload calls the same method to
		// start over after a failed load.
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
		// Uses the same user id and trailing argument 99 as onRefreshHead, so both paths page
		// through the same order list.
		WebHttpEngine.getInstance().getOrderList(new ResponseDataListeners(){
			@Override
			public void onSuccessResult(HttpRequest request, int requestId,
					int statusCode, Object data) {
				// Only GETORDERLIST responses with non-null data are handled. Anything else
				// leaves the list unchanged.
				if(requestId == WebHttpEngine.GETORDERLIST&&data != null){
					BaseResponse response = (BaseResponse) data;
					if(response.isSuccess()){
						OrderListData order = (OrderListData) response.getData();
						// mListData keeps only the orders of the latest response. clear and addAll
						// reuse the one list instance that is handed to the adapter.
						mListData.clear();
						mListData.addAll(order.getOrders());
						mAdapter.add(mListData);
						// If the server answers with isSuccess false, neither
						// completeRefreshLastItem nor errorRefreshLastItem is called, so the
						// helper gets no end-of-load signal.
						mHelpListRefreshAndMore.completeRefreshLastItem(0);
					}
				}
			}

			// A failed load of more items changes nothing but the footer, which offers a retry.
			@Override
			public void onErrorResult(HttpRequest request, int requestId,
					int statusCode, Throwable e) {
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
			
		}, ShareUserData.getUserId(getActivity()), curPage, pageSize, 99);
	}

	@Override
	public void onRefreshHead(boolean isManual,int curPage,int pageSize) {
		WebHttpEngine.getInstance().getOrderList(new ResponseDataListeners(){
			@Override
			public void onSuccessResult(HttpRequest request, int requestId,
					int statusCode, Object data) {
				// A response with another request id or with null data changes neither the list
				// nor the load view.
				if(requestId == WebHttpEngine.GETORDERLIST&&data != null){
					BaseResponse response = (BaseResponse) data;
					if(response.isSuccess()){
						OrderListData order = (OrderListData) response.getData();
						mListData.clear();
						mListData.addAll(order.getOrders());
						mAdapter.add(mListData);
						// Content is shown first, then the header's refreshing state ends.
						mLoadViewHelper.showContent();
						mHelpListRefreshAndMore.completeRefreshHead(0);
					}else{
						// A server-reported failure and a network error (below) both end in the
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
			
		}, ShareUserData.getUserId(getActivity()), curPage, pageSize, 99);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up through the parent view, whose positions count any header rows the
		// list adds, and is then cast to OrderData.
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
		// Returning true consumes the long press, so it triggers nothing else.
		return true;
	}
	
	/**
	 * Does nothing before onCreateView creates the adapter; after that, it passes the order id to
	 * the adapter's update.
	 */
	public void refresh(String orderId){
		if(mAdapter != null){
			mAdapter.update(orderId);
		}
	}
}
