package com.drataren.client.activity;

import android.view.View;

/**
 * Base for the screens whose title bar has a back view. The layouts bind that view with
 * android:onClick="onBack". Lifecycle methods are left to BaseActivity so subclasses keep their
 * own access modifiers.
 */
public abstract class BaseWithBackActivity extends BaseActivity {

	public void onBack(View v) {
		finish();
	}
}
