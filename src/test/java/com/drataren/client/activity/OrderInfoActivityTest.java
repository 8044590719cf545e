/*
 * Opens OrderInfoActivity for an order number and checks the header, the discount and bring-along
 * rows, and whether the action button shows for each state. tapButton clicks that button and
 * confirms the dialog. For a waiting order this starts CancelOrderActivity for result with request
 * 2001. Handing back result 2002 marks the order cancelled and broadcasts UPDATE_ORDER with the
 * number. Confirming receipt instead waits for the server's success toast. CancelOrderActivity is
 * also driven alone. A cancel with a remark is checked by reading the order back from the URL in
 * the yuntao.api system property. A refusal or a network error keeps the screen open with a toast.
 */
package com.drataren.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.OrderData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * OrderInfoActivity and CancelOrderActivity on seeded orders of user 1: 201501020001 (completed)
 * and 201501030001 (cancelled) never change; 201501050001 stays waiting (the cancel result is
 * handed back here, not sent); 201501070001 is cancelled and 201501080001 confirmed by these tests
 * alone.
 */
public class OrderInfoActivityTest extends AppTest {

	/**
	 * Only the order number is set on the extra; everything else is loaded from the server, so the
	 * helper waits until the state text is filled.
	 */
	private static OrderInfoActivity open(String orderNumber) throws Exception {
		OrderData order = new OrderData();
		order.setOrderNumber(orderNumber);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("DATA", order);
		final OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.statue).length() > 0);
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(OrderInfoActivity a, int id) {
		// Searching from the decor view lets the same view-based helper serve both activities and
		// dialog roots.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Content and amount of each row of a discount or bring-along block. */
	private static String rows(OrderInfoActivity a, int block) {
		// Each child of the block is one row with content and price views. A row without a price
		// ends in a bare space, as in "满30元赠香蕉一把 ;".
		ViewGroup rows = (ViewGroup) a.findViewById(block);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			s.append(text(rows.getChildAt(i), R.id.discount_content)).append(' ')
					.append(text(rows.getChildAt(i), R.id.discount_price)).append(';');
		}
		return s.toString();
	}

	/** Opens the order, checks its state and button, taps the button, checks the hint and taps OK. */
	private static OrderInfoActivity tapButton(String orderNumber, String status, String button, String hint) throws Exception {
		OrderInfoActivity a = open(orderNumber);
		assertEquals(status, text(a, R.id.statue));
		assertEquals(button, text(a, R.id.ok_btn));
		a.findViewById(R.id.ok_btn).performClick();
		// ShadowDialog gives the dialog itself, so its message view is found from the root view of
		// its ok button.
		assertEquals(hint, text(ShadowDialog.getLatestDialog().findViewById(R.id.ok).getRootView(), R.id.text));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		return a;
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast is taken, so earlier ones sent during the same test are ignored.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void detailShowsShopTotalsGoodsDiscountsCouponAndBringAlongItems() throws Exception {
		OrderInfoActivity a = open("201501020001");
		assertEquals("鲜果园", text(a, R.id.title));
		assertEquals("孙店长  01062000003", text(a, R.id.name));
		assertEquals("北京市海淀区学院路20号", text(a, R.id.address));
		// The expected time goes through CommUtil.getTime0, so it is formatted the same way as the
		// screen's text.
		assertEquals(CommUtil.getTime0(1420164000000L), text(a, R.id.time));
		assertEquals("201501020001", text(a, R.id.orderid));
		assertEquals("共计￥41.90", text(a, R.id.price));
		assertEquals("优惠￥5.00", text(a, R.id.d_price));
		assertEquals("应付￥36.90", text(a, R.id.o_price));
		assertEquals("已完成", text(a, R.id.statue));
		assertEquals(View.GONE, a.findViewById(R.id.ok_btn).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		// The adapter count includes the header and the footer as well as the goods rows.
		assertEquals(2 + 2, list.getAdapter().getCount()); // header, two goods, footer
		assertEquals("满30元减5元 -￥5.00;满30元赠香蕉一把 ;", rows(a, R.id.discout));
		assertEquals("帮忙带一份晚报 ;", rows(a, R.id.in));
		((ViewGroup) a.findViewById(R.id.in)).getChildAt(0).performClick();
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(IncidentallyActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("帮忙带一份晚报", ((AddOtherData) item.getSerializableExtra("DATA")).getContent());

		OrderInfoActivity cancelled = open("201501030001");
		assertEquals("已取消", text(cancelled, R.id.statue));
		assertEquals("优惠券 -￥3.00;果汁满30元减3元 -￥3.00;", rows(cancelled, R.id.discout));
	}

	@Test
	public void cancellingAWaitingOrderGoesThroughTheCancelScreenAndMarksItCancelled() throws Exception {
		OrderInfoActivity a = tapButton("201501050001", "待确认", "取消订单", "您确定取消吗？");

		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CancelOrderActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2001, started.requestCode);
		assertEquals("201501050001", started.intent.getStringExtra("orderNumber"));
		// Handing back 2002 here leaves the server's copy of the order untouched, so the order is
		// still waiting for later runs.
		shadowOf(a).receiveResult(started.intent, 2002, new Intent());

		assertEquals("已取消", text(a, R.id.statue));
		assertEquals(View.GONE, a.findViewById(R.id.ok_btn).getVisibility());
		assertEquals(BroadCastTransit.UPDATE_ORDER, lastBroadcast().getAction());
		assertEquals("201501050001", lastBroadcast().getStringExtra("DATA"));
	}

	@Test
	public void confirmingReceiptCompletesTheOrder() throws Exception {
		OrderInfoActivity a = tapButton("201501080001", "待收货", "确认收货", "您确定收货吗？");
		waitFor(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));

		// Right after confirming, the screen shows its own label; reopening reads the server's
		// state, which is completed.
		assertEquals("已收货", text(a, R.id.statue));
		assertEquals(View.GONE, a.findViewById(R.id.ok_btn).getVisibility());
		assertEquals("201501080001", lastBroadcast().getStringExtra("DATA"));
		assertEquals("已完成", text(open("201501080001"), R.id.statue));
	}

	@Test
	public void tappingABoughtProductOpensItsDetail() throws Exception {
		OrderInfoActivity a = open("201501020001");
		ListView list = (ListView) a.findViewById(R.id.pull_refresh_list);
		// Position 1 is the first goods row, because the header sits at 0.
		list.performItemClick(null, 1, 0);

		Intent next = shadowOf(a).getNextStartedActivity();
		ShopCommodityData goods = (ShopCommodityData) next.getSerializableExtra("DATA");
		// Prices are held in cents: 1600 appears on Goods2Activity as 1600 / 100 = ￥16.00.
		assertEquals(3001, goods.getCommodityId());
		assertEquals(1600, goods.getPrice());
		final Goods2Activity detail = Robolectric.buildActivity(Goods2Activity.class, next).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.goodsName).length() > 0);
		assertEquals("佳农 烟台红富士苹果 1kg", text(detail.getWindow().getDecorView(), R.id.goodsName));
		assertEquals("￥16.00", text(detail.getWindow().getDecorView(), R.id.price));
	}

	private static CancelOrderActivity cancel(String orderNumber, String remark) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelOrderActivity.class)
				.putExtra("orderNumber", orderNumber);
		CancelOrderActivity a = Robolectric.buildActivity(CancelOrderActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.cancel_order_remark)).setText(remark);
		// The remark is typed before the submit button is pressed, so it goes out with the
		// request.
		a.findViewById(R.id.btn).performClick();
		return a;
	}

	@Test
	public void cancelScreenSendsTheRemarkAndReturnsCancelled() throws Exception {
		CancelOrderActivity a = cancel("201501070001", "买多了 & 不要了");
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(2002, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// The order is read straight from the server. Its status after this cancel is 3, and the
		// remark with its spaces and ampersand must arrive unchanged.
		try (InputStream in = new URL(System.getProperty("yuntao.api") + "getOrderInfo?orderId=201501070001").openStream()) {
			// With the "\\A" delimiter, Scanner returns the whole response as one token.
			JSONObject order = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			assertEquals(3, order.getInt("status"));
			assertEquals("买多了 & 不要了", order.getString("remark"));
		}
	}

	@Test
	public void cancelOfAnOrderNotWaitingShowsTheServerRefusal() throws Exception {
		CancelOrderActivity a = cancel("201501030001", "再取消一次");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("只有待确认的订单可以取消", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aFailedCancelClearsTheSpinnerAndSaysSo() throws Exception {
		CancelOrderActivity a = cancel("201501030001", "");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The error callback is invoked by hand with an IOException, passing 24 as it stands. It
		// must dismiss the spinner and show the network message.
		a.onErrorResult(null, 24, 0, new IOException("no network")); // as a lost connection ends the request
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.msg_input_net_error), ShadowToast.getTextOfLatestToast());
		// The real request is still running after the forced error, so the server's refusal toast
		// arrives afterwards.
		waitFor(() -> "只有待确认的订单可以取消".equals(ShadowToast.getTextOfLatestToast())); // the server's own answer
	}
}
