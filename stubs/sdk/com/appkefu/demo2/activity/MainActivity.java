/*
 * Stand-in for the appkefu demo's chat screen. start(context, subject) opens it with the chat
 * subject (a shop name, "" or null) in the String extra "subject"; the screen shows the
 * subject as one line of text (empty when there is none, with a "Customer service chat" hint).
 * The view is built in code; there is no layout file.
 */
package com.appkefu.demo2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
    private static final String EXTRA_SUBJECT = "subject";

    public static void start(Context context, String subject) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_SUBJECT, subject);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        TextView text = new TextView(this);
        text.setHint("Customer service chat");
        text.setText(subject == null ? "" : subject);
        setContentView(text);
    }
}
