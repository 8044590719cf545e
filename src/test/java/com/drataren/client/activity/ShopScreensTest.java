/*
 * Robolectric tests drive the screens reached from a shop: the brand list, keyword search, the
 * message list, the web page, the goods detail with its count controls, the picture gallery and
 * the cart link. Most tests open a screen with a built intent, or with the intent the previous
 * screen asked to start. They then poll with waitFor until loaded rows or views appear before
 * asserting. The detail tests share the field goods, which open fills by searching shop 1 through
 * WebHttpEngine and showing the first hit, so each of them must call open first.
 */
package com.drataren.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.ShoppingTest;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.data.ShopCommodityBandData;
import com.drataren.client.data.ShopCommodityData;
import com.drataren.client.data.ShopCommodityListData;
import com.drataren.client.data.ShopData;
import com.drataren.client.http.WebHttpEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The screens reached from a shop, and the message and web screens. */
public class ShopScreensTest extends ShoppingTest {
	/**
	 * Set by open and read by the detail tests; it stays null until open has run.
	 */
	GoodsActivity goods;

	/** The detail of shop 1's first goods named like keyword. */
	void open(String keyword) throws Exception {
		// The fetched result is cast to ShopCommodityListData; if the keyword matches no goods,
		// get(0) below fails and the test stops there.
		ShopCommodityListData found = (ShopCommodityListData) Carts.fetch(l -> WebHttpEngine.getInstance().getSearch(l, 1, keyword, 1, 20));
		goods = Carts.open(GoodsActivity.class, new Intent(app, GoodsActivity.class)
				.putExtra("id", found.getCommoditys().get(0)).putExtra("SHOPDATA", shop(1, 0)));
		// Waiting for R.id.ll to become visible keeps the detail assertions from reading views
		// before they are filled.
		waitFor(() -> goods.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
	}

	@Test
	public void allBrandsAreGroupedByLetterAndAPickGoesBack() throws Exception {
		ShopActivity shop = withShop(ShopActivity.class, 0);
		shop.findViewById(R.id.btn_brand_more).performClick();
		// The brand screen gets the exact intent the shop asked to start for a result, so its
		// extras match a real launch.
		AllBandActivity all = Carts.open(AllBandActivity.class, shadowOf(shop).getNextStartedActivityForResult().intent);
		waitFor(() -> rows(list(all)).getCount() > 0);
		// Row 2 is expected to be the K group; its content holds rows of cells, and the first cell
		// of the second row is the brand checked below.
		ViewGroup group = (ViewGroup) row(list(all), 2);
		assertEquals("K", text(group, R.id.title));
		TextView cell = (TextView) ((ViewGroup) ((ViewGroup) group.findViewById(R.id.content)).getChildAt(1)).getChildAt(0);
		assertEquals("可口可乐", cell.getText().toString());

		// Picking a brand finishes the screen with RESULT_OK and puts the brand, id 1, under
		// "DATA".
		cell.performClick();
		assertTrue(all.isFinishing() && shadowOf(all).getResultCode() == Activity.RESULT_OK);
		assertEquals(1, ((ShopCommodityBandData) shadowOf(all).getResultIntent().getSerializableExtra("DATA")).getBrandId());
	}

	@Test
	public void aKeywordListsMatchingGoodsAndARowOpensTheDetail() throws Exception {
		SearchActivity search = withShop(SearchActivity.class, 0);
		EditText field = (EditText) search.findViewById(R.id.search);
		// An empty field is refused with a toast before any search is made.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		field.setText("可乐");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(list(search)).getCount() == 5);
		assertEquals("百事可乐 330ml", text(row(list(search), 3), R.id.title_tv));
		// Adding the header count makes the click land on data row 1 rather than a header; the
		// started intent carries that goods under "id".
		list(search).performItemClick(null, list(search).getHeaderViewsCount() + 1, 0);
		assertEquals("可口可乐 1.25L", ((ShopCommodityData) next(GoodsActivity.class).getSerializableExtra("id")).getName());
		// The clean button empties the field.
		search.findViewById(R.id.clean).performClick();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void theUsersMessagesAreListedAndOneOpensAsText() throws Exception {
		MessageListActivity messages = Carts.open(MessageListActivity.class, null);
		waitFor(() -> rows(list(messages)).getCount() > 0);
		assertEquals("优惠券到账", text(row(list(messages), 1), R.id.title_tv));

		list(messages).performItemClick(null, list(messages).getHeaderViewsCount() + 1, 0);
		// The intent the list started is reused to open the text screen.
		WebContentActivity text = Carts.open(WebContentActivity.class, next(WebContentActivity.class));
		assertEquals("您获得一张满30减5元优惠券，请在有效期内使用。", text(text, R.id.content_web));
	}

	@Test
	public void aWebPageOpensItsAddress() {
		WebActivity web = Carts.open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("DATA", "http://example.com/"));
		// The WebView shadow records the last URL loaded, which must be the "DATA" extra.
		assertEquals("http://example.com/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theDetailShowsPicturesNamePriceTextAndDiscount() throws Exception {
		open("可口可乐 330ml");
		assertEquals("可口可乐 330ml", text(goods, R.id.title));
		assertEquals("￥3.00", text(goods, R.id.price));
		assertTrue(text(goods, R.id.goodInformtion).contains("正品保证"));
		// The pager adapter has one page per picture, two for this goods.
		assertEquals(2, ((ViewPager) goods.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("买6罐减2元", text(goods, R.id.dicount));
	}

	@Test
	public void minusPlusBuyAndTheCountDialogChangeTheCount() throws Exception {
		open("雪碧");
		// add and btn together bring the count to 2, minu takes it back to 1, and the dialog
		// opened from the count sets 4, which the shared cart then reports as its total.
		goods.findViewById(R.id.add).performClick();
		goods.findViewById(R.id.btn).performClick();
		assertEquals("2", text(goods, R.id.num));
		goods.findViewById(R.id.minu).performClick();
		assertEquals("1", text(goods, R.id.num));

		goods.findViewById(R.id.num).performClick();
		Carts.confirm("4");
		assertEquals(4, MyOrderData.getIntance().allGoodsNum());
	}

	@Test
	public void tappingAPictureOpensTheGalleryAtThatPage() throws Exception {
		open("可口可乐 1.25L");
		ViewPager pager = (ViewPager) goods.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		// idle lets the pager settle on page 1 before its last child view is clicked as the page
		// shown.
		idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent intent = next(PhotoGalleryActivity.class);
		// POSITION is 0-based, so position 1 is shown as page "2/2".
		assertEquals(1, intent.getIntExtra("POSITION", -1));

		PhotoGalleryActivity gallery = Carts.open(PhotoGalleryActivity.class, intent);
		assertEquals("2/2", text(gallery, R.id.title_tv));
	}

	@Test
	public void theCartIconOpensThisShopsCart() throws Exception {
		open("雪碧");
		goods.findViewById(R.id.subcar).performClick();
		// The cart screen gets the shop that was passed to the detail through shop(1, 0).
		assertEquals("便利超市", ((ShopData) next(SubCarActivity.class).getSerializableExtra("DATA")).getName());
	}
}
