package com.drataren.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drataren.client.data.CouponData;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityListData;
import com.drataren.client.data.ShopData;
import com.drataren.client.data.ShopListData;
import com.drataren.client.http.HttpRequest;
import com.drataren.client.http.ResponseDataListeners;
import com.drataren.client.http.WebHttpEngine;
import com.drataren.client.http.json.BaseResponse;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shops and goods as the server lists them, put in the cart as the shop screen's + does. */
public final class Carts {
	private Carts() {
	}

	/** The data of the reply to the request the call makes (or its error). */
	public static Object fetch(Consumer<ResponseDataListeners> call) throws Exception {
		final Object[] box = new Object[1];
		call.accept(new ResponseDataListeners() {
			@Override
			public void onSuccessResult(HttpRequest r, int id, int code, Object data) {
				box[0] = ((BaseResponse) data).getData();
			}

			@Override
			public void onErrorResult(HttpRequest r, int id, int code, Throwable e) {
				box[0] = e;
			}
		});
		AppTest.waitFor(() -> box[0] != null);
		return box[0];
	}

	/** An empty cart, and the user logged in. */
	public static void emptyCart(int userId) {
		MyOrderData.getIntance().clearAll();
		user(userId);
	}

	public static void user(int userId) {
		ShareUserData.setUserId(RuntimeEnvironment.getApplication(), userId);
	}

	public static ShopData shop(int shopId) throws Exception {
		for (ShopData s : ((ShopListData) fetch(l -> WebHttpEngine.getInstance().getShopList(l, 0, 1, 20, 1))).getShops()) {
			if (s.getShopId() == shopId) {
				return s;
			}
		}
		throw new AssertionError("no shop " + shopId);
	}

	/** Adds n units of the commodity to its shop's cart, one + at a time. */
	public static MyOrderData.CarShop add(int shopId, int commodityId, int n) throws Exception {
		MyOrderData.CarShop carShop = MyOrderData.getIntance().create(shop(shopId));
		ShopCommodityListData list = (ShopCommodityListData) fetch(
				l -> WebHttpEngine.getInstance().getShopCommodityByBrand(l, shopId, 0, 1, 50, 0, 0, 1));
		for (ShopCommodityData goods : list.getCommoditys()) {
			for (int i = 0; goods.getCommodityId() == commodityId && i < n; i++) {
				carShop.addCarGoods(goods);
			}
		}
		carShop.refresh();
		return carShop;
	}

	public static CouponData coupon(String id, int money) {
		CouponData c = new CouponData();
		c.setCouponId(id);
		c.setMoney(money);
		return c;
	}

	/** Confirms the last dialog (HintPop, EditPop), typing the text first if any. */
	public static void confirm(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) dialog.findViewById(R.id.num)).setText(text);
		}
		dialog.findViewById(R.id.ok).performClick();
	}

	/** Deletes the only bring-along row after its HintPop, as the server allows. */
	public static void deleteItem(ViewGroup items) throws Exception {
		tap(items, R.id.del);
		confirm(null);
		AppTest.waitFor(() -> items.getChildCount() == 0);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, in layout order, each followed by "|". */
	public static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void tap(View v, int id) {
		v.findViewById(id).performClick();
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The class name of the screen the activity started last. */
	public static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Row i of the screen's list: 0 is the header, -1 the footer. */
	public static View row(Activity a, int i) {
		ListView list = a.findViewById(R.id.pull_refresh_list);
		return list.getAdapter().getView(i < 0 ? list.getAdapter().getCount() + i : i, null, list);
	}
}
