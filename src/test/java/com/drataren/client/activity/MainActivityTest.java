/*
 * Tests the main screen with user 1 logged in and an empty cart. It covers the tabs and their
 * restore on recreate, the cart badge, and the update check with its dots and forced-update
 * dialog. It also covers push registration and push clicks, the chat login and message dot,
 * results forwarded to fragments, log-out from settings, and leaving by pressing back twice.
 * Update and push behaviour is driven through system properties and the push library's
 * CUSTOM_CONTENT extra, and each property is cleared after its test.
 */
package com.drataren.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alex.log.CrashHandlerTest;
import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.Screens;
import com.drataren.client.ShareUserData;
import com.drataren.client.ShoppingTest;
import com.drataren.client.data.MyOrderAnalysis;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopData;
import com.drataren.client.util.BroadCastTransit;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShoppingTest {

	/**
	 * The push text travels as the push library's custom-content extra. idle runs the main-looper
	 * work the screen queued during setup.
	 */
	private MainActivity main(String push) {
		MainActivity main = Carts.open(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra(XGPushManager.CUSTOM_CONTENT, push));
		idle();
		return main;
	}

	/**
	 * A commodity with only its id set; create gives the cart entry for that shop, which then
	 * gains one unit.
	 */
	private static void addGoods(ShopData shop, int id) {
		ShopCommodityData goods = new ShopCommodityData();
		goods.setCommodityId(id);
		MyOrderData.getIntance().create(shop).addCarGoods(goods);
	}

	private boolean sent(String what) {
		// toUri(0) writes extras as S.key=value, so the substring can match either an action or a
		// string extra.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.toUri(0).contains(what));
	}

	@Test
	public void tabsSwitchAreRestoredAndTheBadgeCountsTheCart() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		assertTrue(main.findViewById(R.id.classifylist).isShown());
		main.findViewById(R.id.market_rb).performClick();
		idle();
		assertTrue(main.findViewById(R.id.shopping).isShown() && main.findViewById(R.id.market_rb).isSelected());
		main.findViewById(R.id.my_rb).performClick();
		// Recreating the activity checks that the chosen "my" tab survives a configuration change.
		main = controller.recreate().get();
		idle();
		assertTrue(main.findViewById(R.id.my_rb).isSelected() && main.findViewById(R.id.personal).isShown());

		addGoods(shop(1, 0), 1001);
		addGoods(shop(1, 0), 1001);
		BroadCastTransit.sendCartCast(main);
		idle();
		// Two units of the same goods make the badge show 2 once the cart broadcast is handled.
		assertTrue(main.findViewById(R.id.num).isShown() && text(main, R.id.num).equals("2"));
	}

	@Test
	public void startChecksForAnUpdateAndRegistersForPush() {
		// The update check is expected only on a connected network, so Wi-Fi is made active first.
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = main(null);
		assertTrue(sent("action_update_app"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.my_dot).getVisibility());
		assertEquals(XGPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aPublishedNewerVersionShowsTheUpdateDots() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// With the published version above the manifest's, the dot appears on the main tab, in the
		// "my" page and on the settings screen.
		System.setProperty("yuntao.publishedVersion", "2"); // the manifest's versionCode is 1
		try {
			MainActivity main = main(null);
			assertEquals(View.VISIBLE, main.findViewById(R.id.my_dot).getVisibility());
			assertEquals(View.VISIBLE, Screens.myTab(main).findViewById(R.id.dot).getVisibility());
			assertEquals(View.VISIBLE, Carts.open(SystemActivity.class, null).findViewById(R.id.dot).getVisibility());
		} finally {
			System.clearProperty("yuntao.publishedVersion");
		}
	}

	@Test
	public void aForcedVersionEndsOnTheDialogsLaterButtonOnly() {
		System.setProperty("umeng.upgrade_mode", "0;1");
		System.setProperty("yuntao.publishedVersion", "2");
		SecurityManager old = System.getSecurityManager();
		// NoExit turns an exit call into a SecurityException, so the test can see that the app
		// would exit without ending the test run.
		System.setSecurityManager(new CrashHandlerTest.NoExit());
		try {
			main(null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// The positive button goes on without an exit, and only the negative one leads to the
			// exception when its queued work runs.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertThrows(SecurityException.class, () -> idle());
		} finally {
			System.setSecurityManager(old);
			System.clearProperty("umeng.upgrade_mode");
			System.clearProperty("yuntao.publishedVersion");
		}
	}

	@Test
	public void pushClicksOpenTheirScreens() throws Exception {
		// Each case holds the push JSON, the expected screen, the extra key and the expected
		// value. For cmd 5 the shop is looked up by id 3, and that shop's name is expected.
		String[][] cases = { { "{cmd:1,content:'{name:\"推送店\"}'}", "ShopActivity", "Data", "推送店" },
				{ "{cmd:2,content:'http://example.com/'}", "WebActivity", "DATA", "http://example.com/" },
				{ "{cmd:3,content:'通知正文'}", "WebContentActivity", "new_id", "通知正文" },
				{ "{cmd:5,content:3}", "ShopActivity", "Data", "鲜果园" } };
		for (String[] c : cases) {
			main(c[0]);
			// Some pushes fetch data before opening a screen, so the test waits for a start to be
			// recorded.
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent opened = next();
			assertEquals(c[1], opened.getComponent().getShortClassName().replace(".activity.", ""));
			Object extra = opened.getExtras().get(c[2]);
			// A ShopData extra is compared by its name; any other extra is compared directly.
			assertEquals(c[3], extra instanceof ShopData ? ((ShopData) extra).getName() : extra);
		}
	}

	@Test
	public void chatLogsInAndMessagesSetTheDot() {
		MainActivity main = main(null);
		// The chat login goes out as a broadcast with the extra from=zongkefu.
		assertTrue(sent("S.from=zongkefu"));
		Intent message = new Intent("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED").putExtra("body", "在吗");
		main.sendBroadcast(message);
		idle();
		assertTrue(ShareUserData.hasMessage(main) && main.findViewById(R.id.image).isSelected());
		main.sendBroadcast(message.putExtra("body", "您好，请问有什么可以帮您的？"));
		idle();
		// A reply with this greeting turns the dot off again, while the earlier message turned it
		// on.
		assertFalse(main.findViewById(R.id.image).isSelected());
	}

	@Test
	public void fragmentsGetTheirResultsAndALogOutInSettingsClosesTheMainScreen() throws Exception {
		MainActivity main = main(null);
		int[] got = { -1 };
		// The fragment records the request code, showing that the main screen passes results on to
		// its fragments.
		Fragment f = new Fragment() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got[0] = requestCode;
			}
		};
		main.getSupportFragmentManager().beginTransaction().add(f, "result").commit();
		main.getSupportFragmentManager().executePendingTransactions();
		f.startActivityForResult(new Intent(app, OrderActivity.class), 7);
		shadowOf(main).receiveResult(new Intent(app, OrderActivity.class), Activity.RESULT_OK, null);
		assertEquals(7, got[0]);

		Screens.myTab(main);
		// Settings is opened for a result with request code 4, and its log-out result is handed
		// back to the main screen by hand.
		SystemActivity settings = Screens.edit(main, R.id.system, SystemActivity.class, 4).get();
		settings.findViewById(R.id.logut).performClick();
		shadowOf(main).receiveResult(new Intent(main, SystemActivity.class), shadowOf(settings).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceLeavesAndSavesTheCart() throws Exception {
		MainActivity main = main(null);
		addGoods(shop(2, 0), 3001);
		main.onBackPressed();
		// The first back only shows a toast, and the second finishes the screen.
		assertEquals("请再次点击退出示例应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The cart is saved on exit, so the stored copy still holds the one unit added above.
		assertEquals(1, MyOrderAnalysis.get(app).allGoodsNum());
	}
}
