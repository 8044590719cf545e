/*
 * Robolectric tests cover the settings screen: its entries, the update check under three network
 * states, the delayed cache clean, logging out and changing the password. Each test builds a fresh
 * SystemActivity through open. started and startedClass give the intent, or the class, that a
 * click on an entry starts. The password test registers and signs in a new phone number through
 * RegisterActivityTest.register and signIn before it opens the screen.
 */
package com.drataren.client.activity;

import static com.drataren.client.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;
import com.drataren.client.util.CommUtil;
import com.umeng.fb.ConversationActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SystemActivityTest extends AppTest {

	private SystemActivity open() {
		// setup takes the activity through create, start and resume so its views are ready.
		return Robolectric.buildActivity(SystemActivity.class).setup().get();
	}

	@Test
	public void entriesOpenHelpAboutPasswordAndFeedback() {
		SystemActivity a = open();
		Intent help = started(a, a.findViewById(R.id.help));
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://www.baidu.com", help.getStringExtra("DATA"));
		assertEquals(AboutActivity.class.getName(), startedClass(a, a.findViewById(R.id.about)));
		assertEquals(ModifyPasswordActivity.class.getName(), startedClass(a, a.findViewById(R.id.modify_password)));
		assertEquals(ConversationActivity.class.getName(), startedClass(a, a.findViewById(R.id.feedback)));
	}

	@Test
	public void updateCheckAnswersByNetworkAndCleaningTheCacheTakesThreeSeconds() throws Exception {
		SystemActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.dot).getVisibility());
		// Each case pairs a network type with the expected message; -1 matches no
		// ConnectivityManager type and gives the network error message.
		int[][] cases = { { ConnectivityManager.TYPE_MOBILE, R.string.msg_is_update_in_wifi },
				{ -1, R.string.msg_input_net_error }, { ConnectivityManager.TYPE_WIFI, R.string.msg_is_newest_version } };
		for (int[] c : cases) {
			// Resetting before each case lets the wait below see only this case's toast.
			ShadowToast.reset();
			network(c[0]);
			a.findViewById(R.id.check_update).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(a.getString(c[1]), ShadowToast.getTextOfLatestToast());
		}

		ShadowToast.reset();
		a.findViewById(R.id.clean).performClick();
		// No toast at 2.9 s, but one after 0.2 s more, so the clean reports success between 2.9
		// and 3.1 s after the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("已经清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClearsTheUserCartAndFilesAndLandsOnLogin() {
		logIn(1, "张三", "13800000001");
		ShopData shop = new ShopData();
		shop.setShopId(1);
		MyOrderData.getIntance().create(shop);
		SystemActivity a = open();
		// A file written first shows that logging out empties the files directory.
		CommUtil.writeFile(a, "ccs.txt", "cached");
		Intent login = started(a, a.findViewById(R.id.logut));
		assertFalse(ShareUserData.hasUser(a));
		assertEquals(0, MyOrderData.getIntance().shopNum());
		assertEquals(0, a.getFilesDir().listFiles().length);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries NEW_TASK and CLEAR_TASK and no other flag, so the old task is
		// cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertTrue(a.isFinishing());
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		// A new number per run keeps a password changed in an earlier run from getting in the way.
		String phone = newPhone();
		RegisterActivityTest.register(phone, "old1");
		signIn(phone, "old1");
		SystemActivity a = open();
		final ModifyPasswordActivity edit = Robolectric.buildActivity(ModifyPasswordActivity.class,
				started(a, a.findViewById(R.id.modify_password))).setup().get();
		// A wrong old password only shows a toast and leaves the screen open.
		type(edit, R.id.oldpassword, "wrong");
		type(edit, R.id.password, "new2");
		ShadowToast.reset();
		edit.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.oldpassword, "old1");
		edit.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// Clearing the stored user and signing in with new2 proves the new password was saved.
		ShareUserData.clear(a);
		signIn(phone, "new2");
	}
}
