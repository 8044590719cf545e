/*
 * Tests checkout against the in-process server: the cart is filled through Carts.add, the order
 * confirmation is opened, and its discounts, coupon assignment and submission are checked,
 * followed by the success screen's links and the coupon list screen. Each test starts with an
 * empty cart for user 1. Some switch users so that a coupon one test spends stays unused for
 * another. Coupon money is in cents (500 shows as ￥5.00), and expected totals follow the server's
 * fixed shops and goods.
 */
package com.drataren.client.activity;

import static com.drataren.client.Carts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drataren.client.AppTest;
import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.SharedUtil;
import com.drataren.client.data.CouponData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.OrderInfoData;
import com.drataren.client.data.OrderListData;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.view.ShopSelectedPop;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OrderSureActivity, OrderSuccessActivity and BondActivity. */
public class CheckoutTest extends AppTest {
	/**
	 * The same singleton the screens read and change, so assertions on it see what the
	 * confirmation did.
	 */
	private final MyOrderData cart = MyOrderData.getIntance();

	@Before
	public void setUp() {
		emptyCart(1);
	}

	/** Opens the confirmation and waits for the coupons to be handed out. */
	private OrderSureActivity confirm(Intent intent) throws Exception {
		OrderSureActivity a = open(OrderSureActivity.class, intent);
		// While it loads coupons the confirmation shows a dialog; once that dialog is hidden,
		// coupons have been handed out. This assumes a dialog was shown, because getLatestDialog
		// would otherwise be null.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** Shop 1: 6 cans (item discount -2.00) and 3 juices (activity -3.00), 54.00 (shop discount -5.00). */
	private MyOrderData.CarShop shop1() throws Exception {
		add(1, 1001, 6);
		// Worked numbers: 54.00 minus 2.00, 3.00 and 5.00 is 44.00, and with coupon C1001 (5.00)
		// it is 39.00, as aCouponCanBeDroppedOrChosen checks.
		return add(1, 1011, 3);
	}

	private static String sent() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Action of the last broadcast recorded on the application's shadow; this fails if none
		// was sent.
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void theSummaryShowsEveryDiscount() throws Exception {
		shop1();
		add(3, 3001, 2).getmShopDiscout().setPrice(100); // 32.00, item discount -5.00, a gift from the shop (its price is not taken off)
		OrderSureActivity a = confirm(new Intent());
		// 39.00 from shop 1 plus 27.00 from shop 3 (32.00 − 5.00) gives 66.00. 6 + 3 + 2 units
		// gives 11 goods.
		assertEquals("共2家店铺，11件商品，合计：￥66.00", text(a, R.id.title));
		// Row 0 is the list header, so the shop rows start at 1.
		assertEquals("便利超市|商品金额|￥54.00|买6罐减2元|-￥2.00|果汁满30元减3元|-￥3.00|满50减5元|-￥5.00|优惠券|-￥5.00|不使用|应付|￥39.00|",
				shown(row(a, 1))); // the larger total first, with coupon C1001
		assertEquals("鲜果园|商品金额|￥32.00|满30元减5元|-￥5.00|满30元赠香蕉一把||应付|￥27.00|", shown(row(a, 2)));
	}

	@Test
	public void couponsGoToTheLargestShopsFirst() throws Exception {
		add(1, 1011, 7); // 84.00
		add(2, 2001, 1); // 59.00
		MyOrderData.CarShop fruit = add(3, 3001, 2); // 32.00
		fruit.setCoupData(coupon("C1003", 300)); // left from an earlier visit
		confirm(new Intent());
		assertEquals("C1002", cart.getMyShops().get(1).getCoupData().getCouponId()); // 10.00 from 80.00
		assertEquals("C1001", cart.getMyShops().get(2).getCoupData().getCouponId()); // 5.00 from 30.00
		assertNull(fruit.getCoupData());
		// Only the two coupons C1001 and C1002 end up in use. The C1003 set on the fruit shop
		// beforehand is cleared rather than kept.
		assertEquals(2, cart.getCoups().size());
	}

	@Test
	public void aCouponCanBeDroppedOrChosen() throws Exception {
		MyOrderData.CarShop shop = shop1();
		OrderSureActivity a = confirm(new Intent());
		// Clearing the coupon raises the shop's total from 39.00 to 44.00, and the title shows
		// that at once.
		tap(row(a, 1), R.id.clean);
		assertNull(shop.getCoupData());
		assertEquals("共1家店铺，9件商品，合计：￥44.00", text(a, R.id.title));

		tap(a, R.id.go_btn);
		ShadowActivity.IntentForResult bond = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BondActivity.class.getName(), bond.intent.getComponent().getClassName());
		shop.setCoupData(coupon("C1001", 500)); // what BondActivity does on a pick
		// The confirmation recomputes when BondActivity returns RESULT_OK, so the coupon set just
		// before shows as 39.00.
		shadowOf(a).receiveResult(bond.intent, Activity.RESULT_OK, new Intent());
		assertEquals("共1家店铺，9件商品，合计：￥39.00", text(a, R.id.title));
	}

	@Test
	public void aShopOrderIsSubmitted() throws Exception {
		user(2); // the only test using C2001: 5.00 from 20.00
		MyOrderData.CarShop fruit = add(3, 3001, 2); // 32.00, item discount -5.00 from 30.00
		// Row −1 is the shop screen's footer, which holds the bring-along text field.
		SubCarActivity sub = open(SubCarActivity.class, new Intent().putExtra("DATA", Carts.shop(3)));
		((EditText) row(sub, -1).findViewById(R.id.ll_et)).setText("一份晚报");
		tap(sub, R.id.add_btn);
		// The note counts only after the server accepts it, so the test waits for the cart entry
		// to hold one item.
		waitFor(() -> fruit.getmIncidentallyDatas().size() == 1);
		tap(sub, R.id.btn);
		ShadowActivity.IntentForResult toSure = shadowOf(sub).getNextStartedActivityForResult();
		// The confirmation is started for a result so that the shop screen can close after a
		// successful order.
		assertEquals(OrderSureActivity.REQUEST_ORDERSURE, toSure.requestCode);
		OrderSureActivity sure = confirm(toSure.intent);
		assertEquals("C2001", fruit.getCoupData().getCouponId());

		tap(sure, R.id.btn);
		waitFor(sure::isFinishing);
		// Robolectric does not pass results between activities by itself, so the confirmation's
		// result code is handed to the shop screen here.
		shadowOf(sub).receiveResult(toSure.intent, shadowOf(sure).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode()); // the shop screen closes too
		assertTrue(sub.isFinishing());
		assertEquals(0, cart.shopNum());
		OrderSuccessActivity success = open(OrderSuccessActivity.class, shadowOf(sure).getNextStartedActivity());
		// 32.00 minus the 5.00 item discount and the 5.00 coupon C2001 gives 22.00 to pay, with
		// 10.00 off. The server stores it as 2200 cents.
		assertEquals("\n鲜果园\n优惠:￥10.00\n应付:￥22.00\n", text(success, R.id.orderPrice));
		OrderListData orders = (OrderListData) Carts.fetch(l -> WebHttpEngine.getInstance().getOrderList(l, 2, 1, 20, 99));
		OrderInfoData order = (OrderInfoData) Carts.fetch(
				l -> WebHttpEngine.getInstance().getOrderInfo(l, orders.getOrders().get(0).getOrderNumber()));
		assertEquals(2200, order.getTotal());
		assertEquals("一份晚报", order.getmIncidentallys().get(0).getContent());
	}

	@Test
	public void aRefusedOrderStaysInTheCart() throws Exception {
		user(2);
		shop1();
		add(3, 3001, 2);
		OrderSureActivity a = confirm(new Intent());
		tap(row(a, 1), R.id.clean); // keeps user 2's coupon for the test above
		// The server does not know user 99, so the submit is refused with a toast. The screen
		// stays open and both shops stay in the cart.
		user(99);
		tap(a, R.id.btn);
		waitFor(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(2, cart.shopNum());

		user(2);
		// Back as user 2 the same screen submits, and both shops go into a single success screen.
		tap(a, R.id.btn);
		waitFor(a::isFinishing);
		assertEquals(0, cart.shopNum());
		Intent success = shadowOf(a).getNextStartedActivity();
		assertEquals(2, ((OrderSuccessActivity.OrderSuccessData) success.getSerializableExtra("DATA")).mCarShops.size());
	}

	@Test
	public void theSuccessScreenLeadsOn() throws Exception {
		Intent intent = new Intent().putExtra("DATA", new OrderSuccessActivity.OrderSuccessData());
		OrderSuccessActivity a = open(OrderSuccessActivity.class, intent);
		tap(a, R.id.myorder);
		assertEquals(OrderActivity.class.getName(), started(a));
		tap(a, R.id.contact);
		assertEquals(com.appkefu.demo2.activity.MainActivity.class.getName(), started(a));
		tap(a, R.id.shopping);
		assertEquals("action_shopping", sent());
		assertTrue(a.isFinishing());
		// Clearing the record makes the next sent() check only the broadcast that back sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		a.onBackPressed();
		assertEquals("action_shopping", sent());
	}

	@Test
	public void withNoShopForTheCouponThePickerStaysClosed() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// show returns false and opens no dialog when no shop in the cart can use the coupon.
		assertFalse(new ShopSelectedPop(host, null, coupon("C1001", 500)).show(null));
		assertNull(ShadowDialog.getLatestDialog());
	}

	private ListView bonds() throws Exception {
		BondActivity a = open(BondActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The list fills in after the server replies, so the test waits until it holds more rows
		// than at start.
		waitFor(() -> list.getAdapter().getCount() > 4);
		return list;
	}

	private static int at(ListView list, String couponId) {
		// Scans from position 0 and skips rows that are not coupons. The loop ends only on a
		// match, so the coupon must be in the list.
		for (int i = 0;; i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof CouponData && ((CouponData) o).getCouponId().equals(couponId)) {
				return i;
			}
		}
	}

	@Test
	public void myCouponsAreListedWithTheirState() throws Exception {
		// The flag is set first so the test can see the coupon screen clear it and send
		// action_coupon.
		SharedUtil.saveBooleanValue(RuntimeEnvironment.getApplication(), "coupon_dot", true);
		ListView list = bonds();
		assertEquals("￥5.00|立即使用|使用条件:满￥30.00|券号:|C1001|有效期至:2099-12-31|", shown(list.getAdapter().getView(at(list, "C1001"), null, list)));
		assertEquals("已使用", text(list.getAdapter().getView(at(list, "C1003"), null, list), R.id.use));
		assertEquals("已过期", text(list.getAdapter().getView(at(list, "C1004"), null, list), R.id.use));
		assertFalse(SharedUtil.getBooleanValue(list.getContext(), "coupon_dot"));
		assertEquals("action_coupon", sent());
	}

	@Test
	public void aChosenCouponIsGivenToThePickedShop() throws Exception {
		ListView list = bonds();
		// Each pair is a coupon and the toast its tap gives. C1001 is refused here only because
		// the cart is still empty.
		String[][] refusals = {{"C1003", "该优惠券已经被使用"}, {"C1004", "该优惠券被冻结"}, {"C1001", "没有可以使用的店铺"}};
		for (String[] r : refusals) {
			list.performItemClick(null, at(list, r[0]), 0);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		MyOrderData.CarShop shop = shop1();
		// This shop's total stays under the coupon's minimum, so the picker offers shop 1 and 取消
		// only.
		add(3, 3002, 1); // under its minimum: not offered
		list.performItemClick(null, at(list, "C1001"), 0);
		GridView shops = ShadowDialog.getLatestDialog().findViewById(R.id.shopgv);
		assertEquals(2, shops.getAdapter().getCount()); // shop 1 and 取消
		shops.performItemClick(null, 0, 0);
		assertEquals("C1001", shop.getCoupData().getCouponId());
		Activity bond = (Activity) list.getContext();
		assertEquals(Activity.RESULT_OK, shadowOf(bond).getResultCode());
		assertTrue(bond.isFinishing());
		// After it is given to a shop, the same coupon counts as used.
		list.performItemClick(null, at(list, "C1001"), 0);
		assertEquals("该优惠券已经被使用", ShadowToast.getTextOfLatestToast());
	}
}
