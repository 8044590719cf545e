/*
 * Checks PersonalInformationActivity against the profile that logIn stores in ShareUserData. Extra
 * phones are listed under the main phone, one per line. An address with review status 1 gets a
 * suffix and its own colour, and tapping it only shows a toast. A picture chosen from the gallery
 * through the popup becomes the head as a file uri, and a later sign-in replaces it with the
 * server's url. Phone and address edits run in child screens opened through edit, and the profile
 * only redraws when a result is handed back to it.
 */
package com.drataren.client.activity;

import static com.drataren.client.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PersonalInformationActivityTest extends AppTest {

	/**
	 * The application context, used for reading and writing the ShareUserData profile.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private PersonalInformationActivity open() {
		return Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
	}

	@Test
	public void profileShowsExtraPhonesAndTheAddressUnderReview() {
		logIn(1, "张三", "13800000001");
		// an empty stored list reads back as one blank entry and adds no line
		ShareUserData.setUserPhones(app, Collections.<String>emptyList());
		// An empty stored list reads back as one empty string, and with it the phone line shows
		// only the main number.
		assertEquals(Arrays.asList(""), ShareUserData.getUserPhones(app));
		assertEquals("13800000001", text(open(), R.id.phone_tv));
		ShareUserData.setUserPhones(app, Arrays.asList("13900000011", "13900000012"));
		assertEquals(Arrays.asList("13900000011", "13900000012"), ShareUserData.getUserPhones(app));
		ShareUserData.setUserAddress(app, "新地址");
		// Status 1 is the under-review case, which adds the suffix and the C_88_FF colour to the
		// address.
		ShareUserData.setUserAddressStatus(app, 1);
		PersonalInformationActivity a = open();
		assertEquals("张三", text(a, R.id.name_tv));
		assertEquals("13800000001\n13900000011\n13900000012", text(a, R.id.phone_tv));
		assertEquals("新地址(审核中)", text(a, R.id.address));
		assertEquals(a.getResources().getColor(R.color.C_88_FF), ((TextView) a.findViewById(R.id.address)).getCurrentTextColor());
		// under review the address cannot be edited again
		a.findViewById(R.id.address).performClick();
		assertEquals("新地址已经提交，我们将尽快审核，审核后生效", ShadowToast.getTextOfLatestToast());
		// A null here shows that the tap started no edit screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void galleryPictureBecomesTheAvatar() throws Exception {
		logIn(2, "李四", "13800000002");
		final PersonalInformationActivity a = open();
		a.findViewById(R.id.head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = File.createTempFile("picked", ".jpg");
		FileOutputStream out = new FileOutputStream(picked);
		// Three bytes are enough to recognise the file later by its length.
		out.write(new byte[] {4, 5, 6});
		out.close();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> ShareUserData.getUserHead(a).startsWith("file://"));
		assertEquals(3, new File(ShareUserData.getUserHead(a).substring("file://".length())).length());
		// the server now gives its url for the head at log-in
		signIn("13800000002", "654321");
		assertTrue(ShareUserData.getUserHead(a).contains("/files/img"));
	}

	@Test
	public void addAndDeleteAPhone() throws Exception {
		logIn(2, "李四", "13800000002");
		PersonalInformationActivity a = open();
		// edit opens ModifyPhoneActivity from the phone row; the 2 is passed as it stands.
		ActivityController<ModifyPhoneActivity> screen = edit(a, R.id.phone, ModifyPhoneActivity.class, 2);
		ModifyPhoneActivity phones = screen.get();
		final LinearLayout rows = (LinearLayout) phones.findViewById(R.id.other_ll);
		String phone = newPhone();
		type(phones, R.id.name, phone);
		phones.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals(phone, text(phones, R.id.text));
		assertEquals("", text(phones, R.id.name));
		// The stored list is read only after the phone screen is paused, the point where the test
		// expects the list to be saved.
		screen.pause();
		assertEquals(Arrays.asList(phone), ShareUserData.getUserPhones(app));
		// Even a cancelled result makes the profile rebuild its phone line from the stored list.
		shadowOf(a).receiveResult(new Intent(a, ModifyPhoneActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("13800000002\n" + phone, text(a, R.id.phone_tv));

		// The same controller is resumed, so rows still belongs to the phone screen's layout.
		screen.resume();
		rows.getChildAt(0).findViewById(R.id.del).performClick();
		waitFor(() -> rows.getChildCount() == 0);
		screen.pause();
		// Deleting the only extra phone leaves the stored list reading as one blank entry again.
		assertEquals(Arrays.asList(""), ShareUserData.getUserPhones(app));
	}

	@Test
	public void applyForAnAddressPickedOnTheMap() throws Exception {
		logIn(2, "李四", "13800000002");
		PersonalInformationActivity a = open();
		final ModifyAddressActivity edit = edit(a, R.id.address, ModifyAddressActivity.class, 1).get();
		edit.findViewById(R.id.location).performClick();
		IntentForResult map = shadowOf(edit).getNextStartedActivityForResult();
		// The map is opened with request code 120, the same code RegisterActivity uses.
		assertEquals(120, map.requestCode);
		shadowOf(edit).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("DATA", "地图选的新地址"));
		assertEquals("地图选的新地址", text(edit, R.id.name));
		edit.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Submitting the new address sets the stored status to 1, so the profile shows it with the
		// review suffix.
		assertEquals(1, ShareUserData.getUserAddressStatus(app));
		shadowOf(a).receiveResult(new Intent(a, ModifyAddressActivity.class), Activity.RESULT_OK, null);
		assertEquals("地图选的新地址(审核中)", text(a, R.id.address));
	}
}
