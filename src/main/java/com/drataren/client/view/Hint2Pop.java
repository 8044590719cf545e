/*
 * Shows a dialog with a message that can only be acknowledged. The constructor shows the dialog at
 * once, then inflates the hint layout, hides the Cancel button and tags OK with the given data.
 * Any button tap just dismisses the dialog, and touching outside does not close it.
 */
package com.drataren.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drataren.client.R;

public class Hint2Pop implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;

    private View.OnClickListener mOnClickListener;


    private Dialog alertDialog;
    private TextView mText;

    public Hint2Pop(Context context, View.OnClickListener onclicklistener, String message,Object data) {
        mContext = context;
        mOnClickListener = onclicklistener;

        alertDialog = new Dialog(mContext, R.style.dialog);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        View v = LayoutInflater.from(context).inflate(R.layout.view_hint, null);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.ok).setOnClickListener(this);
        v.findViewById(R.id.ok).setTag(data);
        // With Cancel hidden and outside touches not cancelling, OK is the only button left that
        // closes the dialog.
        v.findViewById(R.id.cancel).setVisibility(View.GONE);
        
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
        // Every button does the same thing here: the dialog closes.
        alertDialog.dismiss();
    }

}
