/*
 * Displays plain text passed through the NEWS_ID extra in a TextView. start() launches it without
 * requesting a result.
 */
package com.drataren.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alex.log.ALog;
import com.drataren.client.R;

public class WebContentActivity extends BaseWithBackActivity implements
        View.OnTouchListener, View.OnClickListener {

    public static int WEB_REQUEST = 0X22;

    public static final String NEWS_ID = "new_id";

    private TextView mText;

    public static void start(Context activity, String content) {
        Intent intent = new Intent();
        intent.setClass(activity, WebContentActivity.class);
        intent.putExtra(NEWS_ID, content);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setActivityTitle("详情");
        mText = (TextView) findViewById(R.id.content_web);
        // A missing extra yields null, which setText shows as empty text.
        String content = getIntent().getStringExtra(NEWS_ID);
        mText.setText(content);
    }

    /**
     * Finishes directly when the back view is tapped.
     */
    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onViewClick(int vId, Object tag) {

    }

    /**
     * Logs the action and x position of each touch, and returns false so the event still reaches
     * the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ALog.e(event.getAction() + "" + event.getX());
        return false;
    }

    @Override
    public void onClick(View v) {

    }

}
