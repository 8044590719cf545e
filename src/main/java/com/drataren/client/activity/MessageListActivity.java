/*
 * Shows the current user's messages in a list and opens a tapped message's content in
 * WebContentActivity. onCreate sets up the PullToRefreshListView with pulling disabled and a
 * MessageAdapter. It also creates HelpListRefreshAndMore, with this activity registered as its
 * refresh listener, and LoadViewHelper, which switches between the content and a reload view. The
 * helper's init runs at creation and again from onReload. onRefreshHead fetches the list by user
 * id and, on a successful reply, replaces mListData and hands it to the adapter.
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
import com.drataren.client.adapter.MessageAdapter;
import com.drataren.client.data.MessageData;
import com.drataren.client.data.MessageListData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;
import com.drataren.client.view.HelpListRefreshAndMore;
import com.drataren.client.view.LoadViewHelper;
import com.drataren.client.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseWithBackActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, HelpListRefreshAndMore.OnRefreshListener,
		LoadViewHelper.OnReloadLisenter, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private MessageAdapter mAdapter;
	/**
	 * Holds only the latest reply. Each successful load clears it before adding, and this same
	 * list instance is passed to the adapter.
	 */
	private List<MessageData> mListData;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;
	private HttpRequest mHttpRequest;


	/**
	* 无返回值,消息列表页面
	*/
	public static void start(Activity ac) {
		if (ac != null) {
			Intent intent = new Intent();
			intent.setClass(ac, MessageListActivity.class);
			ac.startActivity(intent);
		}
	}
	
	/**
	 * Same as start but uses startActivityForResult with request code 0; this activity sets no
	 * result of its own.
	 */
	public static void startR(Activity ac) {
		if (ac != null) {
			Intent intent = new Intent();
			intent.setClass(ac, MessageListActivity.class);
			ac.startActivityForResult(intent,0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity_bond supplies the list, and its title text is set to the message string here.
		setContentView(R.layout.activity_bond);
		((TextView)(findViewById(R.id.title_tv))).setText(R.string.str_message);//设置标题
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pull gestures are off, so the reload view (onReload) is the user's way to try again.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemLongClickListener(this);
		mAdapter = new MessageAdapter(this);
		actualListView.setAdapter(mAdapter);
		actualListView.setDividerHeight(0);
		actualListView.setOnItemClickListener(this);
		mListData = new ArrayList<MessageData>();
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
				mPullToRefreshListView);
		mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshListView,
				this);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mHelpListRefreshAndMore.init();
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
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
	public void onRefreshLastItemVisible(int startIndex, int pageSize) {

	}


	@Override
	public void onRefreshHead(boolean isShowDialog, final int startIndex,
			int pageSize) {

		// startIndex and pageSize are not sent; the request carries only the stored user id.
		WebHttpEngine.getInstance().getMessageList(
				new ResponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest request,
							int requestId, int statusCode, Object data) {

						// GETCOUPONLIST identifies the message-list reply. Other ids or null data are
						// ignored, and the loading view is left as it is.
						if (requestId == WebHttpEngine.GETCOUPONLIST && data != null) {
							BaseResponse baseResponse = (BaseResponse) data;
							if (baseResponse.isSuccess()) {
								MessageListData listData = (MessageListData) baseResponse.getData();
								// Clearing first keeps a repeated refresh from duplicating
								// messages.
								mListData.clear();
								mListData.addAll(listData.getMessageDatas());
								mAdapter.add(mListData);
								mLoadViewHelper.showContent();
								mHelpListRefreshAndMore.completeRefreshHead(0);

							} else {
								ToastUtil.showShortToast(
										MessageListActivity.this,
										baseResponse.getMessage());
								// A failed reply shows the server's message and the reload view,
								// from which onReload calls init again.
								mLoadViewHelper.showReloadLL();

							}
						}

					}

					@Override
					public void onErrorResult(HttpRequest request,
							int requestId, int statusCode, Throwable e) {
						// Network errors show the reload view without a toast.
						mLoadViewHelper.showReloadLL();
					}

				}, ShareUserData.getUserId(this));

	

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		

		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onReload() {
		mHelpListRefreshAndMore.init();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's MessageData is read through the parent, and its content is passed to
		// WebContentActivity.
		MessageData messageData = (MessageData)parent.getItemAtPosition(position);
		WebContentActivity.start(this, messageData.getContent());
	}
}
