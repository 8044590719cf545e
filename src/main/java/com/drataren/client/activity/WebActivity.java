package com.drataren.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drataren.client.R;

/**
 * Shows one web page. Links open inside the same WebView, and the title bar follows the page
 * title.
 */
public class WebActivity extends BaseWithBackActivity {

	private WebView mWebView;

	/**
	 * The url travels as the String extra "DATA". A Context that is not an Activity gets
	 * FLAG_ACTIVITY_NEW_TASK, which startActivity needs outside an activity.
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("DATA", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setActivityTitle("");
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Without a client, a link would be handed to the system browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setActivityTitle(title == null ? "" : title);
			}
		});
		String url = getIntent().getStringExtra("DATA");
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * The back key walks back through the visited pages first; the back view in the title bar
	 * always closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onViewClick(int vId, Object tag) {

	}
}
