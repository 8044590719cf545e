/*
 * Drives RegisterActivity as LoginActivity's register entry opens it, after the first location fix
 * has been geocoded into the address. submit types the phone, password and captcha, clicks
 * register and returns the toast it gets. register lets other tests sign up with the captcha Code
 * currently holds. The tests cover the shop-photo mode and the camera, a duplicate phone, a wrong
 * captcha and the support call. They also check that a map pick fills the address, and that typing
 * an address or destroying the screen leaves MapActivity's coordinates null.
 */
package com.drataren.client.activity;

import static com.drataren.client.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.util.Code;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

	/** The screen as the log-in screen's register entry opens it, with the first fix geocoded. */
	static RegisterActivity open() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The intent comes from clicking the register entry on a real LoginActivity, so the screen
		// gets the same extras as in the app.
		Intent intent = started(login, login.findViewById(R.id.register));
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.address).startsWith(FIX_ADDRESS));
		return a;
	}

	/** Submits the form and waits for the reply's toast when the captcha is right. */
	static String submit(RegisterActivity a, String phone, String password, String verify) throws Exception {
		// Clearing old toasts stops a previous message from ending the wait at once.
		ShadowToast.reset();
		type(a, R.id.account, phone);
		type(a, R.id.password, password);
		type(a, R.id.verify, verify);
		a.findViewById(R.id.login_btn).performClick();
		// Any toast ends the wait, including the local message for a wrong captcha that never
		// reaches the server.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void register(String phone, String password) throws Exception {
		RegisterActivity a = open();
		// Code.getInstance holds the captcha the screen displays, so its value is always the right
		// answer.
		assertEquals(a.getString(R.string.msg_success_register), submit(a, phone, password, Code.getInstance().getCode()));
	}

	@Test
	public void registerWithShopPhotoThenLogIn() throws Exception {
		RegisterActivity a = open();
		assertEquals("39.915", MapActivity.getLat());
		View mode = a.findViewById(R.id.mode);
		// Each click toggles the photo mode: the first shows the upload area, the second hides it,
		// and the third shows it again for the rest of the test.
		mode.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.up).getVisibility());
		assertEquals("基本模式", text(mode));
		mode.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.up).getVisibility());
		mode.performClick();
		type(a, R.id.name, "王五");
		type(a, R.id.shop, "王五商店");
		a.findViewById(R.id.image).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		try {
			popup.findViewById(R.id.item_popupwindows_camera).performClick();
		} catch (NullPointerException noMediaScanner) {
			// Robolectric logs the camera intent, then cannot turn its file uri into a content uri
		}
		// the camera writes the picture where it was told, then answers
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The test writes three bytes at the EXTRA_OUTPUT path, as a camera app would, then
		// answers RESULT_OK with no data.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream photo = new FileOutputStream(out.getPath());
		photo.write(new byte[] {1, 2, 3});
		photo.close();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String phone = newPhone();
		assertEquals(a.getString(R.string.msg_success_register), submit(a, phone, "pw1", Code.getInstance().getCode()));

		LoginActivity login = signIn(phone, "pw1");
		assertEquals("王五", ShareUserData.getUserName(login));
		assertTrue(ShareUserData.getUserAddress(login).startsWith(FIX_ADDRESS));
		assertEquals("39.915", ShareUserData.getUserLat(login));
		// The uploaded photo comes back at sign-in as a server url for the head.
		assertTrue(ShareUserData.getUserHead(login).contains("/files/img"));
	}

	@Test
	public void duplicatePhoneIsRefusedWrongCaptchaSendsNothingAndSupportIsDialled() throws Exception {
		RegisterActivity a = open();
		String code = Code.getInstance().getCode();
		// A wrong captcha gives the local message and keeps the code unchanged, so the same code
		// still works for the next submit.
		assertEquals(a.getString(R.string.msg_input_right_verify), submit(a, "13800000001", "x", code + "x"));
		assertEquals(code, Code.getInstance().getCode());
		assertEquals("该手机号已注册", submit(a, "13800000001", "x", code));
		// Tapping the code view draws a new captcha.
		a.findViewById(R.id.code).performClick();
		assertNotEquals(code, Code.getInstance().getCode());
		assertDialsSupport(a, a.findViewById(R.id.call_phone));
	}

	@Test
	public void mapPickFillsTheAddressAndTypingDropsTheCoordinates() throws Exception {
		RegisterActivity a = open();
		a.findViewById(R.id.location).performClick();
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
		assertEquals(120, map.requestCode);
		shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("DATA", "地图上的地址"));
		assertEquals("地图上的地址", text(a, R.id.address));
		assertEquals("39.915", MapActivity.getLat());
		// Typing by hand clears the coordinates the map pick had set.
		type(a, R.id.address, "手写的地址");
		assertNull(MapActivity.getLat());
		assertNull(MapActivity.getLng());
	}

	@Test
	public void leavingTheScreenStopsTheLocation() throws Exception {
		// The static coordinates are cleared first, so any value afterwards could only come from
		// this screen.
		MapActivity.reset();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).create().start().resume()
				.pause().stop().destroy().get();
		// An always-true condition returns at once; it gives queued callbacks a chance to run
		// before the checks.
		waitFor(() -> true);
		assertNull(MapActivity.getLat());
		// A screen destroyed before any fix leaves the address empty.
		assertEquals("", text(a, R.id.address));
	}
}
