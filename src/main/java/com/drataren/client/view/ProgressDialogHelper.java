package com.drataren.client.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Shows and hides one progress dialog for an activity. The dialog is created on first use and
 * reused, so showing it twice only updates the message.
 */
public class ProgressDialogHelper {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    public ProgressDialogHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * The back key closes this dialog; a touch outside it does not.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true, null);
    }

    public void showProgressDialog(String msg, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        // A finishing activity has no window left to show a dialog in.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(cancelListener);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
