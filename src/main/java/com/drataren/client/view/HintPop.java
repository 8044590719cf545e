/*
 * Shows a confirm dialog with a message, OK and Cancel, displayed as soon as it is built. OK
 * carries the caller's data object as its tag and, when tapped, is passed to the caller's
 * listener. Either button then dismisses the dialog, and touching outside does not close it.
 */
package com.drataren.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drataren.client.R;

public class HintPop implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;

    private View.OnClickListener mOnClickListener;


    private Dialog alertDialog;
    private TextView mText;

    public HintPop(Context context, View.OnClickListener onclicklistener, String message, Object data) {
        mContext = context;
        mOnClickListener = onclicklistener;

        alertDialog = new Dialog(mContext, R.style.dialog);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        View v = LayoutInflater.from(context).inflate(R.layout.view_hint, null);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.ok).setOnClickListener(this);
        // The caller gets this data back by reading the tag of the View handed to its listener.
        v.findViewById(R.id.ok).setTag(data);

        mText = (TextView) v.findViewById(R.id.text);
        mText.setText(message);
        alertDialog.setContentView(v);
    }

    public void show() {
    }

    public void isShow() {
        if (null != alertDialog) {
            alertDialog.isShowing();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        alertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Only OK reaches the listener, and the listener runs before dismiss, while the
                // dialog is still showing.
                mOnClickListener.onClick(v);
                break;
            default:
                break;
        }
        alertDialog.dismiss();
    }

}
