/*
 * Shows a full-style dialog with a title, an HTML-rendered body and a close icon. Unlike the other
 * hint dialogs here, the constructor does not show it; the caller must call show(). A tap on the
 * close icon or outside the dialog dismisses it.
 */
package com.drataren.client.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drataren.client.R;

public class Hint3Pop implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;

    private View.OnClickListener mOnClickListener;


    private Dialog alertDialog;

    public Hint3Pop(Context context, View.OnClickListener onclicklistener, String titleText, String content,Object data) {
        mContext = context;
        mOnClickListener = onclicklistener;

        alertDialog = new Dialog(mContext, R.style.dialogFull);
        alertDialog.setCanceledOnTouchOutside(true);

        View v = LayoutInflater.from(context).inflate(R.layout.view_hint2, null);
        ImageView close= (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(this);

        TextView title= (TextView) v.findViewById(R.id.title);

        TextView mContent = (TextView) v.findViewById(R.id.content);
        title.setText(titleText);
        // The content is parsed as HTML, so tags in it are rendered as formatting rather than
        // shown as text.
        mContent.setText(Html.fromHtml(content));
        alertDialog.setContentView(v);
    }

    /**
     * This is the only place the dialog is shown; building the object alone displays nothing.
     */
    public void show() {
        alertDialog.show();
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
        alertDialog.dismiss();
    }

}
