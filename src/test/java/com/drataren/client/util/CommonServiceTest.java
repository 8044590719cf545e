/*
 * Checks that opening MainActivity starts CommonService and that running it replaces the stored
 * profile with the server's. The test logs in with stale values and skips started services until
 * it finds CommonService. It runs that intent in a built service, then polls the stored phone and
 * the tab's name field.
 */
package com.drataren.client.util;

import static com.drataren.client.Screens.logIn;
import static com.drataren.client.Screens.myTab;
import static com.drataren.client.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.SharedUtil;
import com.drataren.client.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CommonServiceTest extends AppTest {

	@Test
	public void mainScreenStartsTheProfileRefresh() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		logIn(1, "旧名字", "13800000009");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View name = myTab(main).findViewById(R.id.name);
		assertEquals("旧名字", text(name));

		Intent service;
		// Other services may start first and are skipped. If CommonService were never started,
		// service would become null and the loop would throw.
		do {
			service = shadowOf(main).getNextStartedService();
		} while (!CommonService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(CommonService.class, service).create().startCommand(0, 1);
		// The refresh completes later, so the stored phone is polled before the other stored
		// values are asserted.
		waitFor(() -> "13800000001".equals(ShareUserData.getUserPhone(app)));
		assertEquals(1, ShareUserData.getUserId(app));
		assertEquals("13800000001", SharedUtil.getStringValue(app, SharedUtil.USERS));
		assertEquals("13900000011", ShareUserData.getUserPhones(app).get(0));
		waitFor(() -> "张三".equals(text(name)));
	}
}
