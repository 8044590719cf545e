/*
 * Base class for the shopping screens' tests. Before each test it stores user 1 as logged in and
 * empties the cart. It then offers helpers that fetch a shop from the in-process server, open a
 * screen with that shop, and read rows, footers, texts and started activities. The list helpers
 * unwrap the pull-to-refresh view and any header/footer adapter, so row positions count data rows
 * only. footer instead searches the full adapter from its last position.
 */
package com.drataren.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopData;
import com.drataren.client.data.ShopListData;
import com.drataren.client.data.UserInfoData;
import com.drataren.client.http.WebHttpEngine;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Base of the shopping screens' tests: user 1 is logged in and the cart is empty. */
public abstract class ShoppingTest extends AppTest {
	/** A shop cache file (a getShopList reply) holding one shop, 缓存店. */
	protected static final String CACHED_SHOP = "{returnValue:1,isLastPage:1,shops:[{name:'缓存店',address:'',conditionPrice:0,"
			+ "content:'',type:0,commodityCountInfo:'',headPicture:'',mobilePhone:'',realName:'',shopId:9,discount:[],commodityTypes:[]}]}";
	/**
	 * Set again by every logIn before each test, so helpers always use the current test's
	 * application.
	 */
	protected Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		UserInfoData user = new UserInfoData();
		user.setId(1);
		ShareUserData.setMemberInfo(app, user);
		// The cart is a process-wide singleton, so without this a test would see goods left by the
		// previous one.
		MyOrderData.getIntance().clearAll();
	}

	/**
	 * navigationId is passed as getShopList's category argument, and index picks from the first
	 * page of 20. An index past the reply's shop count throws rather than returning null.
	 */
	protected static ShopData shop(int navigationId, int index) throws Exception {
		return ((ShopListData) Carts.fetch(l -> WebHttpEngine.getInstance().getShopList(l, navigationId, 1, 20, 1)))
				.getShops().get(index);
	}

	/** A screen that gets a shop as "Data", opened with shop index of category 1. */
	protected <T extends Activity> T withShop(Class<T> screen, int index) throws Exception {
		return Carts.open(screen, new Intent(app, screen).putExtra("Data", shop(1, index)));
	}

	protected static ListView list(Activity screen) {
		View list = screen.findViewById(R.id.pull_refresh_list);
		// The id may belong to a PullToRefreshListView wrapping the real ListView, or directly to
		// a plain ListView; either way the inner ListView is returned.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwrapping drops header and footer rows, so position 0 here is the first data row and
		// not a header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	protected static Button footer(ListView list) {
		View found = null;
		// Walks back from the last adapter position until some row holds footerBTN; the loop ends
		// only when a footer is found, so the list is expected to have one.
		for (int i = list.getAdapter().getCount() - 1; found == null; i--) {
			found = list.getAdapter().getView(i, null, list).findViewById(R.id.footerBTN);
		}
		return (Button) found;
	}

	protected static String text(Object in, int id) {
		// in must be an Activity or a View; any other type fails the cast.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	protected Intent next() {
		// Takes the next start recorded on the application's shadow off its queue, or returns null
		// when none is pending.
		return shadowOf(app).getNextStartedActivity();
	}

	protected Intent next(Class<?> screen) {
		Intent intent = next();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Runs only the main-looper tasks already queued, without waiting or polling as
	 * AppTest.waitFor does.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
