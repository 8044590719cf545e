/*
 * Shows a category list beside a paged pull-to-refresh list of shops for the chosen category.
 * Categories come first: load parses a cached navigation file, or falls back to the network
 * through loadClassify, and updateClassify then picks the first category. mNavigationData holds
 * the current category, and every shop request reads its id, so it must be set before any refresh
 * callback runs. mHelpListRefreshAndMore calls back into onRefreshHead for a full reload and into
 * onRefreshLastItemVisible for the next page. mListData holds the rows on screen; both paths
 * refill it. Cache files are read first when present and refreshed through UpdateService once they
 * are older than the CommUtil limits.
 */
package com.drataren.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.appkefu.demo2.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.activity.MessageListActivity;
import com.drataren.client.activity.ShopActivity;
import com.drataren.client.adapter.ClassifyAdapter;
import com.drataren.client.adapter.ShopAdapter;
import com.drataren.client.data.NavigationData;
import com.drataren.client.data.NavigationListData;
import com.drataren.client.data.ShopData;
import com.drataren.client.data.ShopListData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.http.json.GetShopListHandler;
import com.drataren.client.http.json.NavigationHandler;
import com.drataren.client.util.CommUtil;
import com.drataren.client.util.UpdateService;
import com.drataren.client.view.HelpListRefreshAndMore;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadViewHelper.OnReloadLisenter, HelpListRefreshAndMore.OnRefreshListener,
		View.OnLongClickListener,AdapterView.OnItemLongClickListener {
	ListView list;
	private PullToRefreshListView mPullToRefreshListView;
	private View mLine, mLL;
	private List<ShopData> mListData;
	private Context mContext;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private ShopAdapter mAdapter;
	private LoadViewHelper mLoadViewHelper;
	private HttpRequest mHttpRequest;
	private ImageView mImag, mMessage;
	private ListView listc;
	private ClassifyAdapter adapter;
	private NavigationData mNavigationData;
	private Button mReloadBTNL;
	
	private int mPos;
	public static ShopFragment createNewsFragment() {
		ShopFragment fragment = new ShopFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Used later for cache file access, adapters and UpdateService calls.
		mContext = container.getContext();
		View v = inflater.inflate(R.layout.fragment_shop, null);
		mLine = v.findViewById(R.id.line);
		mLL = v.findViewById(R.id.ll);
		mReloadBTNL = (Button) v.findViewById(R.id.reloadBTNL);
		mReloadBTNL.setOnClickListener(this);
		((TextView) v.findViewById(R.id.title_tv)).setText(R.string.str_shop);
		mImag = (ImageView) v.findViewById(R.id.image);
		mImag.setOnClickListener(this);
		mMessage = (ImageView) v.findViewById(R.id.message);
		mMessage.setOnClickListener(this);
		listc = (ListView) v.findViewById(R.id.classifylist);
		/*查询分类*/
		adapter = new ClassifyAdapter(v.getContext());
		listc.setAdapter(adapter);
		listc.setOnItemClickListener(this);
		/*商品列表*/
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		// Clicks are registered on the inner ListView, not on the pull-to-refresh wrapper.
		list = mPullToRefreshListView.getRefreshableView();
		list.setOnItemLongClickListener(this);
		list.setOnItemClickListener(this);
		// 初始化数据
		mListData = new ArrayList<ShopData>();
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(
				container.getContext(), mPullToRefreshListView);
		// The helper gets this fragment as its reload listener, so its reload control ends in
		// onReload.
		mLoadViewHelper = new LoadViewHelper(v, mPullToRefreshListView, this);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mLoadViewHelper.showContent();
		// The selected state of mImag marks unread messages; upDot repeats this check later.
		if(ShareUserData.hasMessage(container.getContext())){
			mImag.setSelected(true);
		}else{
			mImag.setSelected(false);
		}
		load();
		return v;
	}

	/**
	 * Assumes at least one category: get(0) on an empty list throws. mNavigationData is set before
	 * init so that any refresh started from it requests shops for the first category.
	 */
	public void updateClassify(NavigationListData navigationList) {
		showN();
		adapter.add(navigationList.getNavigation());
		mNavigationData = navigationList.getNavigation().get(0);
		mHelpListRefreshAndMore.init();
		adapter.setPos(0);
	}

	private void loadClassify() {
		WebHttpEngine.getInstance().getNavigation(
				new ResponseDataListeners() {
					
					@Override
					public void onSuccessResult(HttpRequest request, int requestId,
							int statusCode, Object data) {
						// Only GETNAVIGATION is acted on; any other request id is ignored.
						switch (requestId) {
						// Only GETNAVIGATION is handled here; other ids are ignored.
						case WebHttpEngine.GETNAVIGATION:
							// A null result shows the reload button instead of the category and
							// shop area.
							if (data == null) {
								reLoadN();
							} else {
								BaseResponse response = (BaseResponse) data;
								if (response.isSuccess()) {
									// 存入缓存文件
									CommUtil.writeFile(mContext, CommUtil.fileC, response.getContent());
									NavigationListData navigationList = (NavigationListData) response
											.getData();
									updateClassify(navigationList);
								} else {
									reLoadN();
									ToastUtil.showShortToast(getActivity(),
											response.getMessage());
								}
							}
							break;
						}				
					}
					
					@Override
					public void onErrorResult(HttpRequest request, int requestId,
							int statusCode, Throwable e) {
						reLoadN();
					}
				});
	}
	/**
	 * A modify time of -1 is treated as no cache, so the categories are fetched over the network.
	 * Otherwise the cache is parsed and shown at once; a file older than classifyValidTime is
	 * still used but triggers a background update. A parse that reports failure, or any exception
	 * while reading or parsing, falls back to the network.
	 */
	private void load(){
		long time=CommUtil.getFileModifyTime(mContext, CommUtil.fileC);
		if(time==-1){
			loadClassify();
		}else{
			try{
				String str=CommUtil.readFile(mContext, CommUtil.fileC);
				BaseResponse response =(BaseResponse) new NavigationHandler().handle(0, str);
				if (response.isSuccess()) {
					NavigationListData navigationList = (NavigationListData) response
							.getData();
					updateClassify(navigationList);
					// A cache older than classifyValidTime (one hour) is still shown and then
					// refreshed in the background.
					if (System.currentTimeMillis() - time > CommUtil.classifyValidTime) {
						UpdateService.startUpdateClassify(mContext);
					}
				}else{
					loadClassify();
				}
			}catch (Exception e) {
				loadClassify();
			}
		}
		
	}
	/**
	 * Hides the reload button and shows the category and list area; reLoadN does the reverse.
	 */
	private void showN() {
		mReloadBTNL.setVisibility(View.GONE);
		mLine.setVisibility(View.VISIBLE);
		mLL.setVisibility(View.VISIBLE);
	}

	private void reLoadN() {
		mReloadBTNL.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the area's layout space while the reload button is shown.
		mLine.setVisibility(View.INVISIBLE);
		mLL.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing while detached, so it is safe to call from outside at any time.
	 */
	public void upDot(){
		if(getActivity()!=null){
			if(ShareUserData.hasMessage(getActivity())){
				mImag.setSelected(true);
			}else{
				mImag.setSelected(false);
			}
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Loads the next page for the current category. For example, curPage 2 with pageSize 10
	 * appends up to ten shops to mListData. This relies on mAdapter having been created by a prior
	 * head refresh.
	 */
	@Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {
		WebHttpEngine.getInstance().getShopList(new ResponseDataListeners() {

			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
				switch (requestId) {
				case WebHttpEngine.GETSHOPLIST:
					// A null result leaves the list and the footer state unchanged.
					if (data == null) {
						
					} else {
						BaseResponse response = (BaseResponse) data;
						if (response.isSuccess()) {
							ShopListData shopList = (ShopListData) response.getData();
							mListData.addAll(shopList.getShops());
							// The whole accumulated list is passed to the adapter, not only the
							// new page.
							mAdapter.add(mListData);
							mHelpListRefreshAndMore.completeRefreshLastItem(1000);
						} else {
							// A failed page load replaces the list with the reload view and toasts
							// the server message.
							mLoadViewHelper.showReloadLL();
							ToastUtil.showShortToast(getActivity(),
									response.getMessage());
						}
					}
					break;
				}
			}
			
			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode,
					Throwable e) {
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
		}, mNavigationData.getNavigationId(), curPage, pageSize, ShareUserData.getUserId(getActivity()));
	}
	/**
	 * Fetches a page from the network and, on success, builds a fresh ShopAdapter, replaces
	 * mListData with the result, scrolls to the top and ends the head refresh.
	 */
	private void loadShopData(final int curPage, final int pageSize){
		WebHttpEngine.getInstance().getShopList(new ResponseDataListeners(){

			@Override
			public void onSuccessResult(HttpRequest request,
					int requestId, int statusCode, Object data) {
				switch (requestId) {
				case WebHttpEngine.GETSHOPLIST:
					if (data == null) {
						
					} else {
						BaseResponse response = (BaseResponse) data;
						if (response.isSuccess()) {
							mAdapter = new ShopAdapter(mContext);
							list.setAdapter(mAdapter);
							ShopListData shopList = (ShopListData) response
									.getData();
							mListData.clear();
							mListData.addAll(shopList.getShops());
							mAdapter.add(mListData);
							list.setSelection(0);
							mLoadViewHelper.showContent();
							mHelpListRefreshAndMore
									.completeRefreshHead(0);
						} else {
							ToastUtil.showShortToast(getActivity(),
									response.getMessage());
							mHelpListRefreshAndMore.errorRefreshHead();
						}
					}
					break;
				}
			
			}
			
			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode,
					Throwable e) {
				// With nothing on screen yet (size 0) the reload view is shown; otherwise the old
				// rows stay, a network error toast appears and the head refresh is ended.
				if (mListData.size() <= 0) {
					mLoadViewHelper.showReloadLL();
				} else {
					ToastUtil.showShortToast(mContext,
							R.string.msg_input_net_error);
					mHelpListRefreshAndMore.completeRefreshHead(0);
				}
			}
		}, mNavigationData.getNavigationId(), curPage, pageSize, ShareUserData.getUserId(getActivity()));
	}
	
	@Override
	public void onRefreshHead(boolean isManual, final int curPage, final int pageSize) {
		if(isManual){
			loadShopData(curPage, pageSize);
			UpdateService.startUpdateShop(mContext, mNavigationData.getNavigationId());
		}else{
			//判断缓存文件是否存在：不存在则请求服务器，否则读取缓存
			long time=CommUtil.getFileModifyTime(mContext, CommUtil.getShop(mNavigationData.getNavigationId()));
			// Same -1 rule as in load: with no cache file the page is fetched and the cache is
			// updated in the background.
			if(time==-1){
				loadShopData(curPage, pageSize);
				UpdateService.startUpdateShop(mContext, mNavigationData.getNavigationId());
			}else{
				ALog.e("time != -1");
				try{
					String str=CommUtil.readFile(mContext, CommUtil.getShop(mNavigationData.getNavigationId()));
					// The cached text is parsed with the same handler type used for network shop
					// lists, so it must hold a full response body.
					BaseResponse response = (BaseResponse) new GetShopListHandler().handle(0, str);
					if (response.isSuccess()) {
						mAdapter = new ShopAdapter(mContext);
						list.setAdapter(mAdapter);
						ShopListData shopList = (ShopListData) response
								.getData();
						mListData.clear();
						mListData.addAll(shopList.getShops());
						mAdapter.add(mListData);
						mHelpListRefreshAndMore
								.completeRefreshHead(0);
						// For example, a file older than validTime is still shown from cache, and
						// a background update is also started.
						long nowTime=System.currentTimeMillis();
						// A cache older than validTime (five minutes) is still shown first and then
						// refreshed in the background.
						if(nowTime-time>CommUtil.validTime){//大于五分钟后更新
							UpdateService.startUpdateShop(mContext,mNavigationData.getNavigationId());
						}
						mLoadViewHelper.showContent();
					}else{
						// A cache that parses as a failure, or any exception, falls back to a
						// network load.
						loadShopData(curPage, pageSize);
					}
				}catch (Exception e) {
					loadShopData(curPage, pageSize);
				}
			}
		}
	}

	/**
	 * Restarts the list only when the id matches the category on screen; updates for other
	 * categories are ignored until that category is chosen.
	 */
	public void updateShopList(int id) {
		if (mNavigationData.getNavigationId() == id) {
			mHelpListRefreshAndMore.init();
		}
	}

	@Override
	public void onReload() {
		// A reload restarts the list through the helper rather than by calling loadShopData
		// directly.
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, and the parent id tells them apart: a category tap
		// switches mNavigationData, restarts the list and highlights that row. A shop tap opens
		// its detail screen.
		if (parent.getId() == R.id.classifylist) {
			mNavigationData = (NavigationData) (parent
					.getItemAtPosition(position));
			mHelpListRefreshAndMore.init();
			adapter.setPos(position);
		} else {
			ShopData shopData = (ShopData) (parent.getItemAtPosition(position));
			ShopActivity.start(getActivity(), shopData);
		}
	}

	@Override
	public void onClick(View v) {
		// Only three views register this listener: the reload button re-runs load, the message
		// icon opens the message list, and the else branch is therefore mImag.
		if (v.getId() == R.id.reloadBTNL) {
			load();
		} else if(v.getId()==R.id.message){
			MessageListActivity.start(getActivity());
		}else{
			MainActivity.start(getActivity(),null);
		}
	}
}
