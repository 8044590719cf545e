/*
 * Switches a screen between three states (loading panel, reload panel and content) by keeping one
 * of the three views visible and hiding the other two. The constructors find the two panels by id
 * in a view or an activity and start in the loading state. A tap on the reload button goes back to
 * loading and asks the OnReloadLisenter to load again.
 */
package com.drataren.client.view;

import android.app.Activity;
import android.view.View;

import com.drataren.client.R;

public class LoadViewHelper implements View.OnClickListener {
    private View mContent;
    private View mReloadLL;
    private View mLoadLL;
    private OnReloadLisenter mOnReloadLisenter;

    public LoadViewHelper(View view, View content, OnReloadLisenter onReloadLisenter) {
        mOnReloadLisenter = onReloadLisenter;
        mContent = content;
        mLoadLL = view.findViewById(R.id.loadingLL);
        mReloadLL = view.findViewById(R.id.reloadLL);
        mReloadLL.findViewById(R.id.reloadBTN).setOnClickListener(this);
        // showLoadLL acts only if the loading panel is not already visible, so if the layout
        // starts with it visible, the other two views keep the visibility the layout gave them.
        showLoadLL();
    }

    public LoadViewHelper(Activity activity, View content, OnReloadLisenter onReloadLisenter) {
        mOnReloadLisenter = onReloadLisenter;
        mContent = content;
        mLoadLL = activity.findViewById(R.id.loadingLL);
        mReloadLL = activity.findViewById(R.id.reloadLL);
        mReloadLL.findViewById(R.id.reloadBTN).setOnClickListener(this);
        showLoadLL();
    }

    private boolean isAnimation = false;

    public void enableAnimation() {
        isAnimation = true;
    }

    public void hideAll() {
        mLoadLL.setVisibility(View.GONE);
        mReloadLL.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
    }

    /**
     * 显示加载view
     */
    public void showLoadLL() {
        if (mLoadLL.getVisibility() != View.VISIBLE) {
            mLoadLL.setVisibility(View.VISIBLE);
            mReloadLL.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * 显示重新加载
     */
    public void showReloadLL() {
        if (mReloadLL.getVisibility() != View.VISIBLE) {
            mLoadLL.setVisibility(View.GONE);
            mReloadLL.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空view
     */
    public void showEmpty() {
        // Shows the same reload panel as showReloadLL, so an empty result and a failure look
        // alike.
        if (mReloadLL.getVisibility() != View.VISIBLE) {
            mLoadLL.setVisibility(View.GONE);
            mReloadLL.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * 显示内容View
     */
    public void showContent() {
        if (mContent.getVisibility() != View.VISIBLE) {
            mLoadLL.setVisibility(View.GONE);
            mReloadLL.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
        }
    }

    public interface OnReloadLisenter {
        /**
         * 重新加载时的回调
         */
        void onReload();
    }

    @Override
    public void onClick(View v) {
        // Loading is shown before onReload, so a listener that finishes at once and calls
        // showContent or showReloadLL is not overwritten.
        showLoadLL();
        mOnReloadLisenter.onReload();
    }
}
