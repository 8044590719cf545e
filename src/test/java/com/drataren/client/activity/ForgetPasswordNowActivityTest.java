/*
 * Tests the forgotten-password screen, reached through the log-in screen's link. A known phone
 * with the right captcha brings up the hint dialog. A wrong captcha is refused on the device and
 * the code stays the same, an unknown phone gets the server's message, and the support button
 * dials.
 */
package com.drataren.client.activity;

import static com.drataren.client.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.util.Code;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordNowActivityTest extends AppTest {

	private ForgetPasswordNowActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Builds the screen from the intent that the log-in screen's forget link actually started.
		return Robolectric.buildActivity(ForgetPasswordNowActivity.class,
				started(login, login.findViewById(R.id.forget))).setup().get();
	}

	private void submit(ForgetPasswordNowActivity a, String phone, String verify) {
		// Clearing old toasts lets the waits below match only this submit's toast.
		ShadowToast.reset();
		type(a, R.id.account, phone);
		type(a, R.id.verify, verify);
		a.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void knownPhoneGetsTheHint() throws Exception {
		// Code's singleton holds the captcha currently shown, so this input always matches it.
		submit(open(), "13800000001", Code.getInstance().getCode());
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("您的需求已经提交，工作人员将尽快与您联系", text(hint.findViewById(R.id.text)));
	}

	@Test
	public void unknownPhoneAndWrongCaptchaAreRefusedAndSupportIsDialled() throws Exception {
		ForgetPasswordNowActivity a = open();
		String code = Code.getInstance().getCode();
		// An extra digit makes the captcha wrong. The refusal comes at once without a request, and
		// the code is not regenerated.
		submit(a, "13800009999", code + "2");
		assertEquals(a.getString(R.string.msg_input_right_verify), ShadowToast.getTextOfLatestToast());
		assertEquals(code, Code.getInstance().getCode());
		submit(a, "13800009999", code);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		assertDialsSupport(a, a.findViewById(R.id.call_phone));
	}
}
