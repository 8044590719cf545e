/*
 * Robolectric tests cover one shop's cart screen and its bring-along items: editing lines against
 * the delivery minimum, adding a typed item, adding an item with a camera or gallery picture,
 * viewing one item and emptying the cart. setUp registers MediaScanner under the MediaStore
 * authority and empties the shared cart before each test; most tests then add goods and open
 * SubCarActivity for shop 3. The picture tests chain pick and submit. pick fills the description
 * and chooses a menu entry, the test feeds back the camera or gallery result, and submit presses
 * the button and returns the result intent.
 */
package com.drataren.client.activity;

import static com.drataren.client.Carts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drataren.client.AppTest;
import com.drataren.client.Carts;
import com.drataren.client.R;
import com.drataren.client.data.AddOtherData;
import com.drataren.client.data.MyOrderData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** One shop's cart, and its bring-along items (AddOtherActivity, IncidentallyActivity). */
public class SubCarActivityTest extends AppTest {

	/** The system's media scanner, as far as starting the camera asks it. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Any call gets a Bundle whose EXTRA_STREAM is a file URI for the path argument; method
		 * and extras are ignored, and a null path makes new File throw NullPointerException.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other provider operations do nothing: onCreate reports success, query and insert
		 * give null, and delete and update report 0 rows.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		// With this registration, provider calls to the MediaStore authority reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Emptying the cart first keeps counts and totals from earlier tests out of this one.
		emptyCart(1);
	}

	private static Intent shop3() throws Exception {
		// The screens read their shop from "DATA"; every test here works with shop 3.
		return new Intent().putExtra("DATA", Carts.shop(3));
	}

	@Test
	public void editingLinesUpdatesTheTotals() throws Exception {
		MyOrderData.CarShop cart = add(3, 3002, 1); // 9.90, the shop delivers from 15.00
		SubCarActivity a = open(SubCarActivity.class, shop3());
		View head = row(a, 0), btn = a.findViewById(R.id.btn);
		// 15.00 − 9.90 = 5.10 is still missing, so the button stays disabled and a click only
		// shows a toast.
		assertEquals("差￥5.10起送", text(head, R.id.price));
		assertFalse(btn.isEnabled());
		btn.performClick();
		assertEquals("还没有到提交返货的价格", ShadowToast.getTextOfLatestToast());

		// A second unit makes 2 × 9.90 = 19.80, above 15.00, which enables the button; minu brings
		// back the 5.10 gap.
		tap(row(a, 1), R.id.add);
		waitFor(() -> text(head, R.id.price).equals("合计：￥19.80（2件）"));
		assertTrue(btn.isEnabled());
		tap(row(a, 1), R.id.minu);
		waitFor(() -> text(head, R.id.price).equals("差￥5.10起送"));
		tap(row(a, 1), R.id.num);
		// Setting the count to 3 gives 3 × 9.90 = 29.70.
		confirm("3");
		waitFor(() -> text(head, R.id.price).equals("合计：￥29.70（3件）"));
		tap(row(a, 1), R.id.del);
		// Deleting asks first; afterwards no lines remain and the whole 15.00 is missing.
		confirm(null);
		waitFor(() -> cart.getMyGoods().isEmpty() && text(head, R.id.price).equals("差￥15.00起送"));

		tap(head, R.id.shopping); // 去凑单: back to the shop
		// The screen finishes with result code 1, not RESULT_OK.
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aTypedItemIsAddedAndDeleted() throws Exception {
		MyOrderData.CarShop cart = add(3, 3002, 1);
		SubCarActivity a = open(SubCarActivity.class, shop3());
		// Row -1 is the footer that holds the item list.
		View foot = row(a, -1);
		LinearLayout items = foot.findViewById(R.id.addother);
		((EditText) foot.findViewById(R.id.ll_et)).setText("两节五号电池");
		tap(a, R.id.add_btn);
		// The item shows up only after the add completes, so the test polls rather than asserting
		// at once.
		waitFor(() -> items.getChildCount() == 1);
		assertEquals("两节五号电池", cart.getmIncidentallyDatas().iterator().next().getContent());
		assertEquals("两节五号电池", text(items, R.id.text));
		items.getChildAt(0).performClick();
		assertEquals(IncidentallyActivity.class.getName(), started(a));

		// deleteItem removes the only item, after which the shop's list must be empty.
		deleteItem(items);
		assertTrue(cart.getmIncidentallyDatas().isEmpty());
	}

	/** Describes the item and picks camera or gallery from the picture menu. */
	private ShadowActivity.IntentForResult pick(AddOtherActivity a, int menuItem) {
		((EditText) a.findViewById(R.id.account)).setText("一包纸巾");
		tap(a, R.id.image);
		// The menu is read from the latest popup window, which tapping the image opened.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), menuItem);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private Intent submit(AddOtherActivity a) throws Exception {
		tap(a, R.id.btn);
		// Submitting finishes the screen only after the item is saved, so the result intent is
		// read once it is finishing.
		waitFor(a::isFinishing);
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void aCameraPhotoItemIsUploaded() throws Exception {
		MyOrderData.CarShop cart = add(3, 3002, 1);
		SubCarActivity sub = open(SubCarActivity.class, shop3());
		tap(row(sub, -1), R.id.add);
		ShadowActivity.IntentForResult addOther = shadowOf(sub).getNextStartedActivityForResult();
		AddOtherActivity a = open(AddOtherActivity.class, addOther.intent);
		// With no description, submitting only shows a toast.
		tap(a, R.id.btn);
		assertEquals("请输入物品描述", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult camera = pick(a, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names the output file; three bytes are written there so the file
		// exists when the result arrives.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(photo.getPath()).toPath(), new byte[] {1, 2, 3});
		// A camera returns RESULT_OK with no data, so the screen must take the photo from its own
		// output URI.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null); // the photo taken

		Intent result = submit(a);
		AddOtherData item = (AddOtherData) result.getSerializableExtra("DATA");
		assertEquals("file://" + photo.getPath(), item.getPic());
		// An id above 0 shows the item was saved, and it is added to shop 3's list too.
		assertTrue(item.getId() > 0 && cart.getmIncidentallyDatas().contains(item));
		// Passing the result back to the cart screen puts the new item into its footer.
		shadowOf(sub).receiveResult(addOther.intent, shadowOf(a).getResultCode(), result);
		assertEquals("一包纸巾", text(row(sub, -1).findViewById(R.id.addother), R.id.text));
	}

	@Test
	public void aGalleryPictureIsFoundByItsPath() throws Exception {
		add(3, 3002, 1);
		AddOtherActivity a = open(AddOtherActivity.class, shop3());
		ShadowActivity.IntentForResult gallery = pick(a, R.id.item_popupwindows_Photo);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picture = Files.write(new File(a.getCacheDir(), "pic.jpg").toPath(), new byte[] {4, 5, 6}).toFile();
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("file://" + picture.getPath(), ((AddOtherData) submit(a).getSerializableExtra("DATA")).getPic());
	}

	@Test
	public void anItemShowsItsTextAndOpensItsPicture() {
		AddOtherData item = new AddOtherData();
		item.setContent("帮忙带一份晚报");
		item.setPic("file:///tmp/inc1.png");
		IncidentallyActivity a = open(IncidentallyActivity.class, new Intent().putExtra("DATA", item));
		assertEquals("帮忙带一份晚报", text(a, R.id.account));
		tap(a, R.id.image);
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals("file:///tmp/inc1.png", photo.getStringExtra("DATA"));
		// Tapping the picture passes its URI under "DATA" to the one-photo screen, which shows its
		// image view.
		assertEquals(View.VISIBLE, open(OnePhotoGalleryActivity.class, photo).findViewById(R.id.image).getVisibility());

		// An empty picture hides the image view.
		item.setPic("");
		a = open(IncidentallyActivity.class, new Intent().putExtra("DATA", item));
		assertEquals(View.GONE, a.findViewById(R.id.image).getVisibility());
	}

	@Test
	public void emptyingTheShopCartClosesTheScreen() throws Exception {
		add(3, 3002, 1);
		add(1, 1001, 1);
		SubCarActivity a = open(SubCarActivity.class, shop3());
		// Confirming the clean removes shop 3 only; shop 1 stays, so shopNum is 1, and the screen
		// closes because its shop is gone.
		tap(a, R.id.clean);
		confirm(null);
		assertNull(MyOrderData.getIntance().getMyShops().get(3));
		assertEquals(1, MyOrderData.getIntance().shopNum());
		assertTrue(a.isFinishing());
	}
}
