/*
 * Stand-in for Umeng's feedback screen: a plain screen with one line of text saying it is
 * the feedback screen. The view is built in code; there is no layout file.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Feedback");
        setContentView(text);
    }
}
