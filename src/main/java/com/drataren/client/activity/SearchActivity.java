/*
 * Searches one shop's commodities by keyword and shows matching items in a pull-to-refresh list,
 * from which an item opens GoodsActivity. Pressing search on the keyboard stores the keyword in
 * keyWord and resets the list helper; the helper's head-refresh and load-more callbacks then
 * request pages from WebHttpEngine.getSearch with the shop id, that keyword and the page numbers.
 * Each successful page replaces mListData and is added to the adapter. The ShopData passed to
 * start is read in onCreate and used for the cart entry, the requests and item clicks.
 */
package com.drataren.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drataren.client.R;
import com.drataren.client.adapter.GoodsAdapter;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityListData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.HelpListRefreshAndMore;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseWithBackActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener,HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter,
		AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {

	private EditText mSearchET;
	private ImageView mClean;
	
	private PullToRefreshListView mPullToRefreshListView;
	private List<ShopCommodityData> mListData;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;
	
	/**
	 * Cart entry for this shop from MyOrderData, given to the adapter so list rows share the
	 * shop's cart state.
	 */
	private MyOrderData.CarShop mCarShop;
	private GoodsAdapter mAdapter;
	private ShopData mShopData;
	private ImageView mRightIV;
	private HttpRequest mHttpRequest;
	private int mType = 0;
	/**
	 * Set only when a non-empty search is submitted; both page requests read it, so it must be set
	 * before the list helper asks for pages.
	 */
	private String keyWord;
	
	public static void start(Activity activity, ShopData shopData) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, SearchActivity.class);
		intent.putExtra("Data", shopData);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		// Must be present, because getShopId is called on it for every request.
		mShopData = (ShopData) getIntent().getSerializableExtra("Data");

		mSearchET = (EditText) findViewById(R.id.search);
		mSearchET.addTextChangedListener(this);
		mSearchET.setOnEditorActionListener(this);
		
		mClean = (ImageView) findViewById(R.id.clean);
		mClean.setOnClickListener(this);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnItemLongClickListener(this);
		mCarShop = MyOrderData.getIntance().create(mShopData);
		mAdapter = new  GoodsAdapter(this, mCarShop);
		
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mListData = new ArrayList<ShopCommodityData>();
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(this, mPullToRefreshListView);
		mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView, this);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mLoadViewHelper.showContent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for REQUEST_GOOD also closes the search screen.
		if (resultCode == Activity.RESULT_OK) {
			// Returning successfully from GoodsActivity with REQUEST_GOOD closes the search screen
			// as well; other results are ignored.
			if (requestCode == GoodsActivity.REQUEST_GOOD) {
				finish();
			} 
		}
	}

	@Override
	public void onViewClick(int vId, Object tag) {

	}

	@Override
	public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before closing so it does not stay on screen over the previous
        // activity.
        imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.clean){
			mSearchET.setText("");
		}
	}

	@Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {
		WebHttpEngine.getInstance().getSearch(new ResponseDataListeners() {

			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object result) {
				// Responses with another request id or a null body are ignored, leaving the
				// helper's load-more state unchanged.
				if (requestId == WebHttpEngine.GETSHOPCOMMODITYBYSUBTYPE && result != null) {
					BaseResponse response = (BaseResponse) result;
					if (response.isSuccess()) {
						ShopCommodityListData order = (ShopCommodityListData) response.getData();
						// mListData is cleared and refilled, so it holds only this page before
						// being handed to the adapter.
						mListData.clear();
						mListData.addAll(order.getCommoditys());
						mAdapter.add(mListData);
						mHelpListRefreshAndMore.completeRefreshLastItem(0);
					} else {
						ToastUtil.showShortToast(getBaseContext(), response.getMessage());
					}
				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable error) {
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
		}, mShopData.getShopId(), keyWord, curPage, pageSize);
	}

	@Override
	public void onRefreshHead(boolean isManual, int curPage, int pageSize) {
		WebHttpEngine.getInstance().getSearch(new ResponseDataListeners() {
			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object result) {
				// On success the content view is shown and the head refresh completed; a failed
				// response or a request error switches to the reload view instead.
				if (requestId == WebHttpEngine.GETSHOPCOMMODITYBYSUBTYPE && result != null) {
					BaseResponse response = (BaseResponse) result;
					if (response.isSuccess()) {
						ShopCommodityListData order = (ShopCommodityListData) response.getData();
						mListData.clear();
						mListData.addAll(order.getCommoditys());
						mAdapter.add(mListData);
						mLoadViewHelper.showContent();
						mHelpListRefreshAndMore.completeRefreshHead(0);
					} else {
						mLoadViewHelper.showReloadLL();
						ToastUtil.showShortToast(getBaseContext(), response.getMessage());
					}
				}
			}
			
			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable error) {
				mLoadViewHelper.showReloadLL();
			}
		}, mShopData.getShopId(), keyWord, curPage, pageSize);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		return false;
	}

	@Override
	public void onReload() {
	
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter's item at this position is taken as a ShopCommodityData and opened with the
		// current shop.
		ShopCommodityData commodity = (ShopCommodityData) adapterView.getItemAtPosition(position);
		GoodsActivity.startActivity(this, mShopData, commodity);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is shown only while the search box contains text.
		if(TextUtils.isEmpty(s)){
			mClean.setVisibility(View.GONE);
			return;
		}
		mClean.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to the keyboard's search action or to an Enter key event; other actions fall
		// through and return false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event !=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			keyWord = mSearchET.getText().toString();
			if(TextUtils.isEmpty(keyWord)){
				ToastUtil.showShortToast(this, "请输入关键字");
			}else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
				// Returns true only when a search was started; an empty keyword shows a prompt and
				// returns false.
				mHelpListRefreshAndMore.init();
				return true;
			}
		}
		return false;
	}
}
