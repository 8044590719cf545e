package com.drataren.client;

import static com.drataren.client.AppTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drataren.client.activity.LoginActivity;
import com.drataren.client.activity.MainActivity;
import com.drataren.client.data.UserInfoData;
import com.drataren.client.fragment.MyFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** What the account and settings tests do on the screens. */
public final class Screens {

	/** The street the geocoder stand-in gives for the default fix (39.915, 116.404). */
	public static final String FIX_ADDRESS = "Lat 39.9150 Lng 116.4040 Road";

	public static String newPhone() {
		return String.valueOf(13700000000L + System.nanoTime() % 100000000L);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** Taps the view and returns the activity it started. */
	public static Intent started(Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	public static String startedClass(Activity a, View v) {
		return started(a, v).getComponent().getClassName();
	}

	public static void assertDialsSupport(Activity a, View v) {
		Intent dial = started(a, v);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	/** Taps a row and builds the editor it starts for a result, checking the request code. */
	public static <T extends Activity> ActivityController<T> edit(Activity from, int row, Class<T> type, int request) {
		from.findViewById(row).performClick();
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(request, next.requestCode);
		return Robolectric.buildActivity(type, next.intent).setup();
	}

	/** Stores the user as a log-in would. */
	public static void logIn(int id, String name, String phone) {
		UserInfoData user = new UserInfoData();
		user.setId(id);
		user.setName(name);
		user.setPhone(phone);
		ShareUserData.setMemberInfo(RuntimeEnvironment.getApplication(), user);
	}

	/** Logs in through the log-in screen, which then opens the main screen and finishes. */
	public static LoginActivity signIn(String phone, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> login.isFinishing());
		return login;
	}

	/** The main screen's "my" tab, after tapping it. */
	public static View myTab(MainActivity main) throws Exception {
		main.findViewById(R.id.my_rb).performClick();
		waitFor(() -> true);
		return ((MyFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_fl)).getView();
	}
}
