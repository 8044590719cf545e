/*
 * Tests cover the cart tab of the main screen, which lists every shop's lines in an
 * ExpandableListView. openTab opens MainActivity, selects the cart tab and stores main, list and
 * tab. Each test therefore fills the cart and calls openTab before it uses group, child or
 * dialogText. group and child build views straight from the adapter, not from the laid-out list.
 */
package com.drataren.client.fragment;

import static com.drataren.client.Carts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.drataren.client.AppTest;
import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.activity.AddOtherActivity;
import com.drataren.client.activity.IncidentallyActivity;
import com.drataren.client.activity.MainActivity;
import com.drataren.client.activity.OrderSureActivity;
import com.drataren.client.activity.ShopActivity;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.IncidentallyData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.http.WebHttpEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AllCarFragmentTest extends AppTest {
	private MainActivity main;
	/**
	 * The list's grandparent, which holds the title, the submit button and the empty view.
	 */
	private View tab;
	private ExpandableListView list;

	@Before
	public void setUp() {
		emptyCart(1);
	}

	/** Opens the main screen on the cart tab. */
	private void openTab() {
		main = open(MainActivity.class, new Intent());
		tap(main, R.id.market_rb);
		// Running posted work lets the tab's views exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		list = main.findViewById(R.id.expandableListView);
		tab = (View) list.getParent().getParent();
	}

	private static String dialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
	}

	private View group(int g) {
		return list.getExpandableListAdapter().getGroupView(g, true, null, list);
	}

	/** Child c of group g; -1 is the footer with the bring-along items. */
	private View child(int g, int c) {
		int n = list.getExpandableListAdapter().getChildrenCount(g);
		// A negative c counts from the end, so -1 becomes n − 1, the last child.
		return list.getExpandableListAdapter().getChildView(g, c < 0 ? n + c : c, false, null, list);
	}

	@Test
	public void theWholeCartIsShownByShopAndEdited() throws Exception {
		add(1, 1001, 7); // 21.00 of 20.00
		add(3, 3002, 1); // 9.90 of 15.00
		// Shop 2 holds no goods and is not counted among the 2 shops.
		MyOrderData.getIntance().create(Carts.shop(2)); // opened, nothing bought
		openTab();
		// 21.00 + 9.90 = 30.90 for 8 items; group 1 is shop 3, which is short by 15.00 − 9.90.
		assertEquals("共2家店铺，8件商品，合计：￥30.90", text(tab, R.id.title));
		assertEquals("合计：￥21.00（7件）", text(group(0), R.id.price));
		assertEquals("差￥5.10起送", text(group(1), R.id.price));
		tap(group(1), R.id.shopping);
		assertEquals(ShopActivity.class.getName(), started(main));

		tap(child(0, 0), R.id.add);
		// One more can gives 9 items and 33.90; minus returns to 7, and count 2 leaves 2 + 1 = 3
		// items, 6.00 + 9.90 = 15.90.
		waitFor(() -> text(tab, R.id.title).equals("共2家店铺，9件商品，合计：￥33.90"));
		tap(child(0, 0), R.id.minu);
		tap(child(0, 0), R.id.num);
		confirm("2");
		waitFor(() -> text(tab, R.id.title).equals("共2家店铺，3件商品，合计：￥15.90"));

		// Confirming removes shop 3's only line and with it the shop, leaving one shop.
		tap(child(1, 0), R.id.minu); // at 1 it asks first
		confirm(null);
		waitFor(() -> MyOrderData.getIntance().shopNum() == 1);
		tap(child(0, 0), R.id.del);
		confirm(null);
		waitFor(() -> tab.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

		tap(tab.findViewById(R.id.empty), R.id.shopping); // the empty cart sends the user shopping
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.shop_rb).isSelected());
	}

	@Test
	public void bringAlongItemsAreShownAndDeletedPerShop() throws Exception {
		MyOrderData.CarShop cart = add(3, 3002, 1);
		// The item is created through WebHttpEngine and its returned id is used, so the later
		// delete refers to an item that exists.
		IncidentallyData made = (IncidentallyData) Carts.fetch(l -> WebHttpEngine.getInstance().Incidentally(l, 3, "一份晚报", 1, null));
		AddOtherData item = new AddOtherData();
		item.setId(made.getIncidentallyId());
		item.setContent("一份晚报");
		cart.getmIncidentallyDatas().add(item);
		openTab();
		View foot = child(0, -1);
		LinearLayout items = foot.findViewById(R.id.addother);
		assertEquals("一份晚报", text(items, R.id.text));
		items.getChildAt(0).performClick();
		assertEquals(IncidentallyActivity.class.getName(), started(main));
		tap(foot, R.id.add);
		assertEquals(AddOtherActivity.class.getName(), started(main));

		deleteItem(items);
		assertTrue(cart.getmIncidentallyDatas().isEmpty());
	}

	@Test
	public void checkingOutLeavesOutShopsUnderTheMinimum() throws Exception {
		add(3, 3002, 1);
		openTab();
		// The only shop is short, and declining the dialog starts nothing.
		tap(tab, R.id.btn); // every shop under its minimum
		assertEquals("都未达到起送金额\n确定是否继续提交?", dialogText());
		confirm(null);
		assertNull(shadowOf(main).getNextStartedActivity());

		add(1, 1001, 7);
		tap(tab, R.id.btn);
		// Shop 1 now reaches 20.00, so only the short shop is named, and continuing opens the
		// order screen.
		assertEquals("鲜果园\n还未到达起送金额\n确定是否继续提交?", dialogText());
		confirm(null);
		assertEquals(OrderSureActivity.class.getName(), started(main)); // with no shop: all that reach it

		// With shop 3 removed no shop is short, so the order screen opens without a question.
		MyOrderData.getIntance().clearShop(Carts.shop(3));
		tap(tab, R.id.btn); // no shop under its minimum: no question
		assertEquals(OrderSureActivity.class.getName(), started(main));
	}
}
