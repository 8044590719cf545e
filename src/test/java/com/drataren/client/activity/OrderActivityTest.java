/*
 * Opens OrderActivity as user 1 and reads the orders its ViewPager fragments show, keyed by order
 * number. Page 0 lists every state, and pages 1 to 3 each list one state. Those pages are reached
 * by a tab click, or by setting the pager's page in place of a swipe. Tapping a row starts
 * OrderInfoActivity with the OrderData. An update-order broadcast must relabel the order on page 0
 * and drop it from page 1. A user the server does not know leaves the reload view visible on all
 * four pages. The shopping button broadcasts GO_SHOPPING and finishes the activity.
 */
package com.drataren.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;
import com.drataren.client.data.OrderData;
import com.drataren.client.util.BroadCastTransit;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** OrderActivity on user 1's seeded orders (others' tests may add orders, never change these). */
public class OrderActivityTest extends AppTest {

	/**
	 * The user id is stored before the activity is built, because the lists the activity loads
	 * belong to that user.
	 */
	private OrderActivity open() {
		ShareUserData.setUserId(RuntimeEnvironment.getApplication(), 1);
		return Robolectric.buildActivity(OrderActivity.class).setup().get();
	}

	private static ListView list(OrderActivity a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.newlist_vp);
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		// A fragment whose view is not yet created gives null, so rows returns an empty map and a
		// waitFor condition stays false instead of throwing.
		return f.getView() == null ? null
				: ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Order number to the row a page shows for it. */
	private static Map<String, View> rows(OrderActivity a, int page) {
		// The LinkedHashMap keeps list order. Items that are not OrderData, such as header or
		// footer entries, are skipped, and a repeated order number keeps its last row.
		Map<String, View> rows = new LinkedHashMap<String, View>();
		ListView list = list(a, page);
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof OrderData) {
				// Passing a null convertView makes the adapter inflate a fresh row on each call,
				// so these views are copies bound to the data, not the rows on screen.
				rows.put(((OrderData) adapter.getItem(i)).getOrderNumber(), adapter.getView(i, null, list));
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAndSwipesListTheOrdersOfEachStateAndATapOpensTheOrder() throws Exception {
		final OrderActivity a = open();
		waitFor(() -> rows(a, 0).containsKey("201501020001"));
		Map<String, View> all = rows(a, 0);
		assertEquals("待确认", text(all.get("201501050001"), R.id.state));
		assertEquals("已取消", text(all.get("201501030001"), R.id.state));
		View row = all.get("201501040001");
		assertEquals("待收货", text(row, R.id.state));
		assertEquals("粮油直营店", text(row, R.id.title_tv));
		assertEquals("张三13800000001", text(row, R.id.name));
		assertEquals("北京市海淀区中关村大街1号", text(row, R.id.where));
		assertEquals("￥82.80", text(row, R.id.price));

		ViewPager pager = (ViewPager) a.findViewById(R.id.newlist_vp);
		// A zero entry marks the state reached by swiping rather than by a tab. Index i drives
		// page i + 1: for example, i = 1 sets page 2 and waits for 201501040001.
		int[] tabs = {R.id.wait_for_sure_tv, 0, R.id.finish_tv};
		String[] labels = {"待确认", "待收货", "已完成"};
		String[] seeded = {"201501050001", "201501040001", "201501020001"};
		for (int i = 0; i < 3; i++) {
			final int page = i + 1;
			if (tabs[i] == 0) {
				pager.setCurrentItem(page); // a swipe
			} else {
				a.findViewById(tabs[i]).performClick();
			}
			assertEquals(page, pager.getCurrentItem());
			// Waiting for a known order first makes sure the page has loaded before every row it
			// shows is checked against the tab's label.
			waitFor(() -> rows(a, page).containsKey(seeded[page - 1]));
			for (View shown : rows(a, page).values()) {
				assertEquals(labels[i], text(shown, R.id.state));
			}
		}

		// Page 3 is the completed list loaded in the loop above; only the row holding 201501020001
		// is clicked, and the click must be handled.
		ListView list = list(a, 3);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof OrderData && "201501020001".equals(((OrderData) item).getOrderNumber())) {
				assertTrue(list.performItemClick(null, i, 0));
			}
		}
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201501020001", ((OrderData) next.getSerializableExtra("DATA")).getOrderNumber());
	}

	@Test
	public void updateBroadcastMarksTheOrderCancelledAndDropsItFromWaitForSure() throws Exception {
		final OrderActivity a = open();
		waitFor(() -> rows(a, 0).containsKey("201501050001") && rows(a, 1).containsKey("201501050001"));

		BroadCastTransit.sendUpdateOrder(a, "201501050001");
		// Idling the main looper delivers the broadcast to its receivers before the lists are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("已取消", text(rows(a, 0).get("201501050001"), R.id.state));
		assertFalse(rows(a, 1).containsKey("201501050001"));
	}

	@Test
	public void aRefusedListShowsTheReloadViewOnEveryTab() throws Exception {
		// The server refuses the order lists for this user, so every page ends on its reload view.
		ShareUserData.setUserId(RuntimeEnvironment.getApplication(), 99); // a user the server does not know
		final OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.newlist_vp);
		for (int i = 0; i < 4; i++) {
			final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			// Each page is made current before the wait, since a page off screen may have no view
			// yet.
			pager.setCurrentItem(i);
			waitFor(() -> page.getView().findViewById(R.id.reloadLL).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void titleButtonGoesBackToShopping() {
		OrderActivity a = open();
		a.findViewById(R.id.shopping).performClick();

		assertTrue(a.isFinishing());
		// The first broadcast the application sent during this test is expected to be the
		// go-shopping one.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(BroadCastTransit.GO_SHOPPING, sent.getAction());
	}
}
