/*
 * Tests log-in through the screen against the in-process server. A right password stores the user
 * and phone and opens the main screen, and the saved phone prefills the next log-in. A wrong
 * password shows the server's message and an empty account is refused before anything is sent.
 */
package com.drataren.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	/**
	 * Types both fields and taps log-in, returning without waiting, so each test decides whether
	 * to wait for the server's reply.
	 */
	private LoginActivity login(String account, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.account)).setText(account);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
		final LoginActivity activity = login("13800000001", "123456");
		// The reply arrives asynchronously; waiting until a user is stored means it has been
		// handled.
		waitFor(() -> ShareUserData.hasUser(activity));

		assertEquals(1, ShareUserData.getUserId(activity));
		assertEquals("张三", ShareUserData.getUserName(activity));
		// SharedUtil.USERS keeps the last phone that logged in, which is the value the next log-in
		// screen shows.
		assertEquals("13800000001", SharedUtil.getStringValue(activity, SharedUtil.USERS));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the saved phone prefills the next log-in
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.account)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		final LoginActivity activity = login("13800000001", "nope");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyAccountSendsNothing() {
		// The empty account is checked before any request, so the toast is there without waiting.
		LoginActivity activity = login("", "123456");

		assertEquals(activity.getString(R.string.msg_input_accunt), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
