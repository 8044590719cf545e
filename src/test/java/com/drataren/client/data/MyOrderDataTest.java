/*
 * Tests cover the shared cart singleton MyOrderData: item discounts, shop discounts, activity
 * tiers, the single coupon per shop, the submit JSON, and saving and loading. setUp empties the
 * cart before each test. The comments beside the add calls give the prices and thresholds the
 * assertions depend on. Amounts are whole fen, so 3600 means 36.00.
 */
package com.drataren.client.data;

import static com.drataren.client.Carts.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.drataren.client.AppTest;
import com.drataren.client.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyOrderDataTest extends AppTest {
	/**
	 * The same instance the screens use, which is why setUp empties it.
	 */
	private final MyOrderData cart = MyOrderData.getIntance();

	@Before
	public void setUp() {
		emptyCart(1);
	}

	/** The ids of the activity tiers the shop reaches now. */
	private static String tiers(MyOrderData.CarShop shop) {
		// refresh and calculateActivity recompute the tiers before they are read; sorting the ids
		// makes the string independent of activity order.
		shop.refresh();
		shop.calculateActivity();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (ShopCommodityData.ActivityInfoZ tier : shop.getActivityInfos()) {
			ids.add(tier.getActivityInfoId());
		}
		Collections.sort(ids);
		return ids.toString();
	}

	@Test
	public void anItemDiscountIsReachedByLineAmountOrByCount() throws Exception {
		MyOrderData.CarShop shop = add(1, 1002, 3); // 6.50 each, 3.00 off from 20.00
		// Bottles at 3 × 6.50 = 19.50 are under 20.00, and 5 cans are under 6, so neither line is
		// discounted yet.
		MyOrderData.CarGoods bottles = shop.getCarGoods(1002), cans = add(1, 1001, 5).getCarGoods(1001); // 2.00 off from 6 cans
		assertFalse(bottles.isDiscountFlag() || cans.isDiscountFlag());
		// One more of each makes 26.00 and 6 cans, so both lines reach their discounts; one bottle
		// fewer drops back to 19.50.
		shop.addCarGoods(bottles.getShopCommodityData());
		shop.addCarGoods(cans.getShopCommodityData());
		assertTrue(bottles.isDiscountFlag() && cans.isDiscountFlag());
		shop.minuCarGoods(bottles.getShopCommodityData());
		assertFalse(bottles.isDiscountFlag());
	}

	@Test
	public void theShopDiscountWithTheHighestReachedThresholdApplies() throws Exception {
		MyOrderData.CarShop shop = add(1, 1007, 6); // 48.00: below 50.00
		assertNull(shop.getmShopDiscout());
		ShopCommodityData big = shop.getCarGoods(1007).getShopCommodityData();
		// 7 × 8.00 = 56.00 reaches 50.00 (701); 13 × 8.00 = 104.00 reaches 100.00 as well, and the
		// higher one, 702, wins.
		shop.addCarGoods(big);
		assertEquals(701, shop.getmShopDiscout().getDiscountId()); // 5.00 off from 50.00
		shop.setCarGoods(big, 13);
		assertEquals(702, shop.getmShopDiscout().getDiscountId()); // 15.00 off from 100.00
		// Count 0 removes the big line, so only the count-based gift can apply.
		shop.setCarGoods(big, 0);
		add(1, 1022, 20); // 20 items for 30.00: the gift by count
		assertEquals(703, shop.getmShopDiscout().getDiscountId());
	}

	@Test
	public void eachActivityGivesItsHighestReachedTier() throws Exception {
		MyOrderData.CarShop shop = add(1, 1011, 2); // juices 12.00: tiers 30.00 and 50.00
		add(1, 1026, 2); // snacks: tiers 3 and 5 items
		// Juices at 2 × 12.00 = 24.00 are under 30.00 and 2 snacks are under 3, so no tier is
		// reached.
		assertEquals("[]", tiers(shop));
		add(1, 1011, 1);
		add(1, 1026, 1);
		// 36.00 reaches the 30.00 tier and 3 snacks the 3-item tier.
		assertEquals("[6011, 6021]", tiers(shop));
		add(1, 1013, 2); // another juice of the same activity: 56.00
		add(1, 1028, 2);
		// 56.00 and 5 snacks reach the top tier of each; removing 1013 drops juices to 36.00 while
		// the snacks stay at 5.
		assertEquals("[6012, 6022]", tiers(shop));
		shop.setCarGoods(shop.getCarGoods(1013).getShopCommodityData(), 0);
		assertEquals("[6011, 6022]", tiers(shop));
	}

	@Test
	public void aShopHoldsOneCouponWhichLeavesWithTheShop() throws Exception {
		MyOrderData.CarShop shop = add(1, 1011, 3);
		shop.setCoupData(coupon("C1001", 500));
		// A second coupon replaces the first, and the total is 36.00 − 10.00.
		shop.setCoupData(coupon("C1002", 1000));
		assertEquals(Arrays.asList("C1002"), new ArrayList<String>(cart.getCoups().keySet()));
		assertEquals(3600 - 1000, cart.allShopGoodsPrice());
		shop.removeCoupData();
		assertTrue(cart.getCoups().isEmpty());
		shop.setCoupData(coupon("C1001", 500));
		// Clearing the shop drops its coupon too.
		cart.clearShop(shop.getShopData());
		assertTrue(cart.getCoups().isEmpty());
	}

	@Test
	public void theSubmitJsonCarriesEachShopsLinesDiscountsCouponAndItems() throws Exception {
		add(1, 1001, 6);
		MyOrderData.CarShop shop = add(1, 1011, 3); // 54.00
		shop.setCoupData(coupon("C1001", 500));
		AddOtherData item = new AddOtherData();
		item.setId(5);
		shop.getmIncidentallyDatas().add(item);
		add(3, 3002, 2);
		// Shop 1 totals 3 × 12.00 + 6 × 3.00 = 5400, with discounts 501 and 701 and the 30.00
		// juice tier; shop 3 has 2 × 9.90 = 1980 and couponId 0 without a coupon.
		assertEquals("{\"cart\":[{\"shopId\":1,\"total\":5400,\"couponId\":\"C1001\",\"isIncidentally\":1,"
				+ "\"Incidentallys\":[{\"Incidentally\":5}],\"discount\":[{\"discountId\":501},{\"discountId\":701}],"
				+ "\"commoditys\":[{\"commodityId\":1011,\"commodityCount\":3},{\"commodityId\":1001,\"commodityCount\":6}],"
				+ "\"activitys\":[{\"acitivtyInfoId\":6011}]},{\"shopId\":3,\"total\":1980,\"couponId\":0,\"isIncidentally\":0,"
				+ "\"Incidentallys\":[],\"discount\":[],\"commoditys\":[{\"commodityId\":3002,\"commodityCount\":2}]}]}",
				MyOrderAnalysis.toJsonString(cart.canSubmitList()));
	}

	@Test
	public void aCartSavedOnExitIsBackAfterARestart() throws Exception {
		MyOrderData.CarShop shop = add(3, 3002, 2);
		shop.setCoupData(coupon("C1001", 500));
		MainActivity main = open(MainActivity.class, new Intent());
		main.onBackPressed();
		main.onBackPressed(); // the second back within 3 s leaves, saving the cart
		// Clearing memory leaves the saved file as the only source the restart can load.
		cart.clearAll();

		// Running the application's onCreate again acts as the restart that loads the saved cart.
		RuntimeEnvironment.getApplication().onCreate();
		MyOrderData.CarShop back = cart.getMyShops().get(3);
		assertEquals(2, back.getCarGoods(3002).getNum());
		assertEquals(1980, back.getShopAllPrice());
		assertTrue(cart.getCoups().containsKey("C1001"));
	}

	@Test
	public void savingAndLoadingTheCartLeavesNoFileOpen() {
		// /proc/self/fd lists this process's open descriptors, so this check needs Linux.
		String[] open = new File("/proc/self/fd").list();
		for (int i = 0; i < 50; i++) {
			MyOrderAnalysis.save(RuntimeEnvironment.getApplication(), cart);
			assertNotNull(MyOrderAnalysis.get(RuntimeEnvironment.getApplication()));
		}
		// 50 rounds that each left one descriptor open would add at least 50 entries.
		assertTrue(new File("/proc/self/fd").list().length < open.length + 50);
	}
}
