/*
 * Opens ShopActivity with a shop from ShoppingTest's shop helper and checks the brand strip, the
 * type list and the paged goods against known data. Picking a subtype or a brand reloads the goods
 * and moves the selection in the strip. The footer pages in more goods until all 25 are shown, and
 * an empty subtype shows the empty view. Order, plus, minus and the count dialog fill the shared
 * cart and update the title total. The cart, search, service and row buttons start screens
 * carrying this shop's data.
 */
package com.drataren.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.ShoppingTest;
import com.drataren.client.data.ShopCommodityBandData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopData;
import com.drataren.client.view.TypePop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopActivityTest extends ShoppingTest {
	/**
	 * Set by open and read by strip, types and waitForGoods, so open must run first; calling open
	 * again replaces it.
	 */
	ShopActivity shop;

	ActivityController<ShopActivity> open(int navigationId, int index) throws Exception {
		ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class,
				new Intent(app, ShopActivity.class).putExtra("Data", shop(navigationId, index))).setup();
		shop = controller.get();
		// The test starts only once both the brand strip and the first goods page have loaded.
		waitFor(() -> strip().getChildCount() > 0 && rows(list(shop)).getCount() > 0);
		return controller;
	}

	LinearLayout strip() {
		return (LinearLayout) shop.findViewById(R.id.hsll);
	}

	ListView types() {
		return (ListView) shop.findViewById(R.id.listView1);
	}

	void waitForGoods(int count) throws Exception {
		waitFor(() -> rows(list(shop)).getCount() == count);
	}

	@Test
	public void pickingASubtypeRebuildsTheBrandsAndReloadsTheGoods() throws Exception {
		open(1, 0);
		assertEquals("饮料", text(row(types(), 0), R.id.item_good_type_name));
		// The first type of shop 1 has seven children in its brand strip.
		assertEquals(7, strip().getChildCount());

		// Position 5 of the type list is a subtype with two strip children, and the first child is
		// selected after the reload.
		types().performItemClick(null, 5, 0);
		waitFor(() -> strip().getChildCount() == 2);
		waitForGoods(2);
		assertEquals("奥利奥", ((TextView) strip().getChildAt(1)).getText().toString());
		assertTrue(strip().getChildAt(0).isSelected());
	}

	@Test
	public void theTypePopKeepsOneSubtypeGridWhateverTypeIsPicked() throws Exception {
		open(1, 0);
		// The TypePop is built directly. Tapping types 1 and then 0 must still leave one subtype
		// grid, not one per tap.
		new TypePop(shop, shop(1, 0).getCommodityTypes(), null, new TypePop.TempType()).show(strip());
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView typeList = pop.findViewById(R.id.listView1);
		typeList.performItemClick(null, 1, 0);
		typeList.performItemClick(null, 0, 0);
		assertEquals(1, ((LinearLayout) pop.findViewById(R.id.ll2)).getChildCount());
	}

	@Test
	public void tappingABrandShowsItsGoods() throws Exception {
		open(1, 0);
		strip().getChildAt(1).performClick();
		waitForGoods(5);
		assertEquals("可口可乐 330ml", ((ShopCommodityData) rows(list(shop)).getItem(0)).getName());
		assertTrue(strip().getChildAt(1).isSelected() && !strip().getChildAt(0).isSelected());
	}

	@Test
	public void aBrandPickedFromAllBrandsIsSelectedAndFilters() throws Exception {
		open(1, 0);
		shop.findViewById(R.id.btn_brand_more).performClick();
		// The result hands back the brand with id 3; the strip then selects its fourth child and
		// the goods filter down to 4.
		Intent all = next(AllBandActivity.class);
		ShopCommodityBandData brand = new ShopCommodityBandData();
		brand.setBrandId(3);
		shadowOf(shop).receiveResult(all, Activity.RESULT_OK, new Intent().putExtra("DATA", brand));
		waitForGoods(4);
		assertEquals("农夫山泉", ((TextView) strip().getChildAt(3)).getText().toString());
		assertTrue(strip().getChildAt(3).isSelected() && !strip().getChildAt(0).isSelected());
	}

	@Test
	public void goodsPageUntilTheLastPageAndAnEmptySubtypeSaysNoGoods() throws Exception {
		open(1, 0);
		assertEquals("加载更多", footer(list(shop)).getText().toString());
		// A footer tap loads the next page; at 25 goods nothing is left, and the footer label
		// changes.
		footer(list(shop)).performClick();
		waitForGoods(25);
		assertEquals("已全部加载", footer(list(shop)).getText().toString());
		// With row 12 selected and the list laid out at 480 by 800, the back-to-top button becomes
		// visible.
		list(shop).setSelection(12);
		list(shop).layout(0, 0, 480, 800);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.gettotop).getVisibility());

		// Opening shop 2 replaces shop, so the helpers now act on the new screen.
		open(2, 0);
		types().performItemClick(null, 5, 0);
		waitForGoods(0);
		assertEquals(shop.getString(R.string.str_no_goods), text(shop, R.id.empty));
		assertTrue(shop.findViewById(R.id.empty).isShown());
	}

	@Test
	public void orderPlusMinusAndTheCountDialogFillTheCart() throws Exception {
		open(1, 0);
		row(list(shop), 0).findViewById(R.id.order).performClick();
		// Row 0 is ordered and then raised to 2, while row 1 is ordered and then lowered to 0. At
		// ￥3.00 each that gives ￥6.00 for 2 items; setting row 0 to 5 later gives ￥15.00.
		row(list(shop), 0).findViewById(R.id.add).performClick();
		row(list(shop), 1).findViewById(R.id.order).performClick();
		row(list(shop), 1).findViewById(R.id.minu).performClick();
		// Idling lets the posted cart updates reach the title.
		idle();
		assertEquals("合计：￥6.00（2件）", text(shop, R.id.title));
		assertEquals(View.GONE, row(list(shop), 0).findViewById(R.id.order).getVisibility());

		row(list(shop), 0).findViewById(R.id.num).performClick();
		// Carts.confirm enters 5 in the count dialog that the tap opened.
		Carts.confirm("5");
		idle();
		assertEquals("合计：￥15.00（5件）", text(shop, R.id.title));
	}

	@Test
	public void theNoticeScrollsAndOpensInFull() throws Exception {
		open(1, 0);
		waitFor(() -> text(shop, R.id.marquee).contains("营业时间"));
		shop.findViewById(R.id.marquee).performClick();
		assertEquals("本店公告", text(ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView(), R.id.title));
	}

	@Test
	public void aRowOpensTheGoodsDetail() throws Exception {
		open(1, 0);
		row(list(shop), 2).findViewById(R.id.pp).performClick();
		assertEquals("雪碧 330ml", ((ShopCommodityData) next(GoodsActivity.class).getSerializableExtra("id")).getName());
	}

	@Test
	public void searchOpensForThisShop() throws Exception {
		open(1, 0);
		shop.findViewById(R.id.search).performClick();
		assertEquals(1, ((ShopData) next(SearchActivity.class).getSerializableExtra("Data")).getShopId());
	}

	@Test
	public void theServiceIconOpensTheChatAboutThisShop() throws Exception {
		open(1, 0);
		shop.findViewById(R.id.image).performClick();
		assertEquals("便利超市", next().getStringExtra("subject"));
	}

	@Test
	public void theCartButtonOpensThisShopsCartAndLeavingUpdatesTheBadge() throws Exception {
		// MainActivity is opened first, so its cart badge can be read after the shop is gone.
		MainActivity main = Carts.open(MainActivity.class, null);
		ActivityController<ShopActivity> controller = open(1, 0);
		row(list(shop), 0).findViewById(R.id.order).performClick();
		shop.findViewById(R.id.btn).performClick();
		assertEquals(1, ((ShopData) next(SubCarActivity.class).getSerializableExtra("DATA")).getShopId());

		// Tearing the shop down updates the badge on MainActivity to the single ordered item.
		controller.pause().stop().destroy();
		idle();
		assertEquals("1", text(main, R.id.num));
	}

	@Test
	public void afterEmptyingItsCartTheShopFillsANewOne() throws Exception {
		open(1, 0);
		row(list(shop), 0).findViewById(R.id.order).performClick();
		row(list(shop), 0).findViewById(R.id.add).performClick();
		shop.findViewById(R.id.btn).performClick();
		// The cart's clean button asks first; confirming the dialog empties the cart, and the
		// shop's title drops to zero.
		Carts.open(SubCarActivity.class, next(SubCarActivity.class)).findViewById(R.id.clean).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertEquals("合计：￥0.00（0件）", text(shop, R.id.title));

		row(list(shop), 0).findViewById(R.id.order).performClick();
		idle();
		// Ordering after the clean records one item under shop 1 in the shared MyOrderData, so the
		// cart opened next starts from that item.
		assertEquals(1, MyOrderData.getIntance().getMyShops().get(1).getShopAllNum());
		shop.findViewById(R.id.btn).performClick();
		SubCarActivity cart = Carts.open(SubCarActivity.class, next(SubCarActivity.class));
		assertEquals(1, rows(list(cart)).getCount());
		assertEquals("1", text(row(list(cart), 0), R.id.num));
	}
}
