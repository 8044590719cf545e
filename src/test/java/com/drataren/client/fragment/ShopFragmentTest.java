/*
 * Tests MainActivity's shop tab together with its file caches in the app's files directory:
 * ccs.txt holds the category list and shopN.txt holds the shops of category N. It also covers the
 * UpdateService starts that refresh these caches. Each test seeds or backdates a cache file and
 * opens the screen through shopTab, which waits until the shop list has rows. It then checks the
 * shown rows, the recorded UpdateService intents or the count of broadcasts. run executes a
 * recorded UpdateService command in a built service, so its file write and broadcast can be
 * observed.
 */
package com.drataren.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.ShoppingTest;
import com.drataren.client.activity.MainActivity;
import com.drataren.client.activity.MessageListActivity;
import com.drataren.client.activity.ShopActivity;
import com.drataren.client.data.ShopData;
import com.drataren.client.util.CommUtil;
import com.drataren.client.util.UpdateService;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shop tab, and the cache files it reads (CommUtil) and UpdateService refreshes. */
public class ShopFragmentTest extends ShoppingTest {
	/**
	 * A one-category reply that differs from what a refresh fetches, so the tests can tell a shown
	 * cache from fetched data.
	 */
	static final String OLD_CLASSIFY = "{returnValue:1,navigation:[{navigationId:1,title:'旧分类',icon:'',iconHover:''}]}";
	/**
	 * Set by shopTab or directly; the helpers below read it, so they only work after the screen
	 * has been opened.
	 */
	MainActivity main;

	ListView classify() {
		return (ListView) main.findViewById(R.id.classifylist);
	}

	String shopName(int position) {
		return text(row(list(main), position), R.id.title_tv);
	}

	MainActivity shopTab() throws Exception {
		main = Carts.open(MainActivity.class, null);
		// The shop rows fill in later. Polling for a non-null adapter with rows keeps the tests
		// from asserting on an empty list.
		waitFor(() -> rows(list(main)) != null && rows(list(main)).getCount() > 0);
		return main;
	}

	/**
	 * Returns the UpdateService starts recorded for the application so far, in start order; other
	 * services are dropped.
	 */
	List<Intent> updates() {
		return shadowOf(app).getAllStartedServices().stream()
				.filter(i -> i.getComponent().getClassName().equals(UpdateService.class.getName())).collect(Collectors.toList());
	}

	static Intent run(Intent command) {
		// Robolectric only records startService calls. startCommand(0, 1) passes flags 0 and start
		// id 1, so onStartCommand runs on the intent as if the system had delivered it.
		Robolectric.buildService(UpdateService.class, command).create().startCommand(0, 1);
		return command;
	}

	/**
	 * Counts the application's broadcasts that carry the given action.
	 */
	long sent(String action) {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
	}

	@Test
	public void categoriesAreFetchedOnceThenReadFromCcsTxt() throws Exception {
		// Text that is not JSON counts as no cache, so the tab fetches the categories and
		// overwrites the file with the reply.
		CommUtil.writeFile(app, "ccs.txt", "<html>502</html>");
		shopTab();
		assertEquals("生鲜果蔬", text(row(classify(), 1), R.id.title_tv));
		assertTrue(CommUtil.readFile(app, "ccs.txt").contains("生鲜果蔬"));

		// Once ccs.txt holds a valid list, reopening the tab shows that list instead of fetching,
		// so only the one cached category appears.
		CommUtil.writeFile(app, "ccs.txt", OLD_CLASSIFY);
		shopTab();
		assertEquals(1, rows(classify()).getCount());
		assertEquals("旧分类", text(row(classify(), 0), R.id.title_tv));
	}

	@Test
	public void aCategoryCacheOlderThanAnHourIsShownAndRefreshed() throws Exception {
		CommUtil.writeFile(app, "ccs.txt", OLD_CLASSIFY);
		// Backdating by 61 minutes puts the file just past the one-hour limit. The cache is still
		// shown, and exactly one category refresh is started, recognised by having no DATA extra.
		new File(app.getFilesDir(), "ccs.txt").setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
		shopTab();
		assertEquals("旧分类", text(row(classify(), 0), R.id.title_tv));
		assertEquals(1, updates().stream().filter(i -> !i.hasExtra("DATA")).count());
	}

	@Test
	public void aCategoryShowsItsShops() throws Exception {
		shopTab();
		assertEquals(2, rows(list(main)).getCount());
		assertEquals("便利超市", shopName(0));
		assertEquals("饮料零食30种，满￥20.00起送", text(row(list(main), 0), R.id.desc_tv));
		assertEquals("经", text(row(list(main), 0), R.id.icon));

		// Selecting list position 1 loads the second category's shops, and the second recorded
		// update asks for category id 2 in DATA.
		classify().performItemClick(null, 1, 0);
		waitFor(() -> "鲜果园".equals(shopName(0)));
		assertEquals(2, updates().get(1).getIntExtra("DATA", -1));
	}

	@Test
	public void shopCacheIsShownFirstAndRefreshedWhenOlderThanFiveMinutes() throws Exception {
		CommUtil.writeFile(app, "shop1.txt", CACHED_SHOP);
		shopTab();
		assertEquals("缓存店", shopName(0));
		// A fresh shop cache starts no update at all.
		assertTrue(updates().isEmpty());

		// A file six minutes old exceeds the five-minute limit, so the cached shop is still shown
		// first and a shop update for category 1 is started.
		new File(app.getFilesDir(), "shop1.txt").setLastModified(System.currentTimeMillis() - 6 * 60 * 1000);
		shopTab();
		assertEquals("缓存店", shopName(0));
		assertEquals(1, updates().get(0).getIntExtra("DATA", -1));
	}

	@Test
	public void tappingARowOpensTheShop() throws Exception {
		shopTab();
		list(main).performItemClick(null, 2, 0);
		assertEquals("粮油直营店", ((ShopData) next(ShopActivity.class).getSerializableExtra("Data")).getName());
	}

	@Test
	public void thePhoneButtonDialsTheShop() throws Exception {
		shopTab();
		row(list(main), 1).findViewById(R.id.phone).performClick();
		Intent intent = next();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:01062000002", intent.getDataString());
	}

	@Test
	public void theMessageIconOpensMessages() throws Exception {
		shopTab().findViewById(R.id.message).performClick();
		next(MessageListActivity.class);
	}

	@Test
	public void theServiceIconOpensTheChat() throws Exception {
		shopTab().findViewById(R.id.image).performClick();
		// The chat screen is a library activity with the same simple name as the app's
		// MainActivity, so it is written fully qualified.
		next(com.appkefu.demo2.activity.MainActivity.class);
	}

	@Test
	public void aShopRefreshRewritesTheCacheAndTheShownCategoryReloads() throws Exception {
		CommUtil.writeFile(app, "shop1.txt", CACHED_SHOP);
		shopTab();
		UpdateService.startUpdateShop(app, 1);
		// The start is only recorded, so run executes it; the refresh then rewrites shop1.txt and
		// sends action_shoplist once, which reloads the shown category.
		run(updates().get(0));
		waitFor(() -> "便利超市".equals(shopName(0)));
		assertTrue(CommUtil.readFile(app, "shop1.txt").contains("粮油直营店"));
		assertEquals(1, sent("action_shoplist"));
	}

	@Test
	public void aCategoryRefreshWritesAndTellsOnlyWhenTheListChanged() throws Exception {
		CommUtil.writeFile(app, "ccs.txt", OLD_CLASSIFY);
		main = Carts.open(MainActivity.class, null);
		assertEquals("旧分类", text(row(classify(), 0), R.id.title_tv));

		UpdateService.startUpdateClassify(app);
		// The newest recorded intent is the one startUpdateClassify just added. It is kept so it
		// can be run a second time.
		Intent command = run(updates().get(updates().size() - 1));
		waitFor(() -> rows(classify()).getCount() == 2);
		assertEquals("超市便利", text(row(classify(), 0), R.id.title_tv));
		assertTrue(CommUtil.readFile(app, "ccs.txt").contains("生鲜果蔬"));
		// The second run fetches the same list, so it should neither rewrite the file nor send
		// another action_classify.
		run(command);
		// The pause lets the second run's background work finish before idle() and the count, so a
		// late broadcast would still be seen.
		Thread.sleep(500);
		idle();
		assertEquals(1, sent("action_classify"));
	}
}
