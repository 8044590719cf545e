/*
 * Adds pull-down refresh and paged load-more to a PullToRefreshListView, with a footer button that
 * shows whether more pages remain. Requests go out through the OnRefreshListener set by
 * setRefreshLister, which must be set before init or any pull. The caller answers each request
 * with completeRefreshHead or completeRefreshLastItem on success, or errorRefreshHead or
 * errorRefreshLastItem on failure. mCurPage counts pages for load-more, mTotle holds the item
 * total last reported, and isFreshing keeps a second request from starting while one is out.
 */
package com.drataren.client.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drataren.client.R;

public class HelpListRefreshAndMore implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{

    private PullToRefreshListView mPullToRefreshListView;
    private Context mContext;
    private Button mFooterTV;
    /**
     * Guards against overlapping requests. It is set when a request goes out and cleared by
     * completeRefreshHead, errorRefreshHead, errorRefreshLastItem and showFooter.
     */
    boolean isFreshing = false;
    private int mPageSize,mTotle;
    boolean mIsFooterVisible = true;
	private int mCurPage = 1;
	private long mTime = 0;
	
	/**
	 * The two-argument form always adds the footer and sets the last-item listener, so load-more
	 * is on.
	 */
	public HelpListRefreshAndMore(Context context,
			PullToRefreshListView pullToRefreshListView) {
		mPullToRefreshListView = pullToRefreshListView;
		mPullToRefreshListView.setRefreshing(false);
        mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
        mFooterTV = (Button) v.findViewById(R.id.footerBTN);
        mFooterTV.setOnClickListener(this);
        mFooterTV.setTextSize(14);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);//此处要注释掉这里则不会再listview的末尾自动加载下一页了
        mPullToRefreshListView.getRefreshableView().addFooterView(v);
        isFreshing = false;
	}
	
	/**
	 * With isFooterVisible false, no footer is added and no last-item listener is set, so
	 * mFooterTV stays null and scrolling to the end sends no load-more request.
	 */
	public HelpListRefreshAndMore(Context context,
			PullToRefreshListView pullToRefreshListView, boolean isFooterVisible) {
		mIsFooterVisible= isFooterVisible;
		mPullToRefreshListView = pullToRefreshListView;
        mContext = context;
        
        mPullToRefreshListView.setOnRefreshListener(this);
        if(isFooterVisible){
	        View v = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
	        mFooterTV = (Button) v.findViewById(R.id.footerBTN);
	        mFooterTV.setOnClickListener(this);
	        mFooterTV.setTextSize(14);
	        mPullToRefreshListView.setOnLastItemVisibleListener(this);//此处要注释掉这里则不会再listview的末尾自动加载下一页了
	        mPullToRefreshListView.getRefreshableView().addFooterView(v);
        }
        isFreshing = false;
	}
	
	/**
	 * 设置是否能下拉刷新
	 * @param flag
	 */
	public void setPullToRefreshEnabled(boolean flag){
		mPullToRefreshListView.setPullToRefreshEnabled(flag);
	}
	
	public void setEmptyView(View view, int res){
		view.setVisibility(View.VISIBLE);
		 ((TextView) view).setText(res);
		mPullToRefreshListView.setEmptyView(view);
	}
	public void setEmptyView(View view){
		view.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setEmptyView(view);
	}
	
	public void refresh(){
		ALog.e("自动刷新列表");
		mPullToRefreshListView.setRefreshing();
		mPullToRefreshListView.onRefreshComplete();
		mPullToRefreshListView.demo();
	}
	
	public void init(){
		mPageSize = 20;
        mCurPage = 1;
        mPullToRefreshListView.setShowIndicator(true);
        // Requests page 1 with 20 rows per page; isRefresh false tells the caller this is a first
        // load, not a user pull. isFreshing is not set here.
        mOnRefreshListener.onRefreshHead(false,mCurPage,mPageSize);
    }
	
	public void init(int pageSize){
		mPageSize = pageSize;
        mCurPage = 1;
        mPullToRefreshListView.setShowIndicator(true);
        mOnRefreshListener.onRefreshHead(false,mCurPage,mPageSize);
    }
	
	public void setRefreshLister(OnRefreshListener onRefreshListener){
		this.mOnRefreshListener = onRefreshListener;
	}
	
	/**
	 * 尾部
	 * 交互接口
	 */
    public interface OnRefreshListener{
        void onRefreshLastItemVisible(int curPage,int pageSize);
        void onRefreshHead(boolean isRefresh,int curPage,int pagesize);
    }
    private OnRefreshListener mOnRefreshListener;

    @Override
	public void onClick(View v){
    	// The footer button reuses onLastItemVisible, so after errorRefreshLastItem a tap retries
    	// the same page under the same guard.
    	onLastItemVisible();
	}
    
    /**
     * 加载更多失败，提示点击重试
     */
    public void errorRefreshLastItem(){
    	mFooterTV.setText("点击我一下下，再试试");
    	isFreshing = false;
    }
    
    /**
     * 刷新失败，结束刷新状态
     */
    public void errorRefreshHead(){
    	 mPullToRefreshListView.onRefreshComplete();
    	 isFreshing = false;
         
    }
    
    /**
     * 刷新完成最后一个,注意，这里不是完成头部
     * @param totle
     */
    public void completeRefreshLastItem(int totle){
    	 mTotle = totle;
    	 // The page that just loaded was mCurPage, so the counter moves to the next page before
    	 // showFooter works out whether another one remains.
    	 mCurPage ++;
         if(mIsFooterVisible){
        	 showFooter();
        }
         
    }
    
    /**
     * 完成刷新列表
     * @param totle
     */
    public void completeRefreshHead(int totle){
    	mTotle = totle;
    	mPullToRefreshListView.onRefreshComplete();
        // Setting 1 and then incrementing leaves mCurPage at 2, because the refresh just loaded
        // page 1; the next load-more asks for page 2.
        mCurPage =1;
        mCurPage ++;
        isFreshing = false;
        if(mIsFooterVisible){
       	 showFooter();
       }
    }
    
    private void showFooter() {
		isFreshing = false;
    	// Rows loaded so far are taken as (mCurPage-1)*mPageSize. Example with 20 per page and a
    	// total of 45: after page 1, 45>=20 shows load-more; after page 2, 45>=40 still does;
    	// after page 3, 45<60 shows all loaded. A total exactly equal to that product still counts
    	// as more remaining.
    	if(mTotle>=(mCurPage-1)*mPageSize){
    		mFooterTV.setText("加载更多");
    	}else{
    		mFooterTV.setText("已全部加载");
    	}
	}

	@Override
    public void onLastItemVisible() {
		// Uses the same test as showFooter, so once the total is below the loaded count, reaching
		// the list end sends nothing. The flag is set before the callback, so a completion
		// reported inside the callback clears it again.
		if(mTotle>=(mCurPage-1)*mPageSize && !isFreshing){
    		ALog.e("mCurPage:"+mCurPage);
    		isFreshing = true;
            mOnRefreshListener.onRefreshLastItemVisible(mCurPage,mPageSize);
    	}
    }
    
    public void setTime(long time){
    	this.mTime = time;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	 String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
                 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
         // Update the LastUpdatedLabel
         refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
    	// Asks for page 1 and leaves mCurPage alone; while a request is running the pull just ends.
    	// completeRefreshHead resets the page count afterwards.
    	if(!isFreshing){
    		mOnRefreshListener.onRefreshHead(true,1,mPageSize);
    		isFreshing = true;
    	}else{
    		mPullToRefreshListView.onRefreshComplete();
    	}
    }

}
