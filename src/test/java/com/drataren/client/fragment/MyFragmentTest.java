/*
 * Drives the main screen's profile tab under Robolectric. The first test stores a logged-in user
 * and the coupon flag, builds MainActivity, reads the tab's name, phone and badge views, then
 * clicks each row and checks the activity named by the intent it starts. The second test follows a
 * name edit from the tab through the personal-information screen to the name editor and back. It
 * checks that a result-OK return refreshes both the info screen and the tab. Helpers such as
 * logIn, myTab, text, started and waitFor come from the statically imported Screens or from
 * AppTest.
 */
package com.drataren.client.fragment;

import static com.drataren.client.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.SharedUtil;
import com.drataren.client.activity.BondActivity;
import com.drataren.client.activity.MainActivity;
import com.drataren.client.activity.ModifyNameActivity;
import com.drataren.client.activity.OrderActivity;
import com.drataren.client.activity.PersonalInformationActivity;
import com.drataren.client.activity.SystemActivity;
import com.drataren.client.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFragmentTest extends AppTest {

	@Test
	public void myTabShowsTheProfileAndOpensEachSection() throws Exception {
		// The profile must be stored before the activity is built, so it is in place when setup()
		// creates the activity and the tab is first filled.
		logIn(1, "张三", "13800000001");
		// With the coupon flag true, the coupon badge coup_dot is expected to be visible while the
		// other dot stays gone.
		SharedUtil.saveBooleanValue(RuntimeEnvironment.getApplication(), SharedUtil.COUPON, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View my = myTab(main);
		assertEquals("张三", text(my.findViewById(R.id.name)));
		assertEquals("13800000001", text(my.findViewById(R.id.phone)));
		assertEquals(View.VISIBLE, my.findViewById(R.id.coup_dot).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.dot).getVisibility());

		assertEquals(PersonalInformationActivity.class.getName(), startedClass(main, my.findViewById(R.id.personal)));
		assertEquals(OrderActivity.class.getName(), startedClass(main, my.findViewById(R.id.order)));
		assertEquals(BondActivity.class.getName(), startedClass(main, my.findViewById(R.id.bond)));
		assertEquals(SystemActivity.class.getName(), startedClass(main, my.findViewById(R.id.system)));
		Intent web = started(main, my.findViewById(R.id.information));
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.baidu.com", web.getStringExtra("DATA"));
		// The message row is expected to start nothing, so started gives null.
		assertNull(started(main, my.findViewById(R.id.message)));
		// The support-phone row is checked with the shared dial assertion rather than by an
		// activity class name.
		assertDialsSupport(main, my.findViewById(R.id.call_phone));
	}

	@Test
	public void aChangedNameShowsOnTheMyTab() throws Exception {
		logIn(2, "李四", "13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View my = myTab(main);
		PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class,
				started(main, my.findViewById(R.id.personal))).setup().get();
		final ModifyNameActivity name = edit(info, R.id.name, ModifyNameActivity.class, 0).get();
		type(name, R.id.name, "李四四");
		name.findViewById(R.id.ok_btn).performClick();
		// The editor may finish after the click returns, so the test polls for isFinishing before
		// it reads the result code.
		waitFor(() -> name.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		// Robolectric does not pass a result between activities built separately, so the test
		// hands result-OK to the info screen itself, which should then refill its name field.
		shadowOf(info).receiveResult(new Intent(info, ModifyNameActivity.class), Activity.RESULT_OK, null);
		assertEquals("李四四", text(info, R.id.name_tv));
		// The tab updates later than the info screen, so its name is polled rather than asserted
		// at once.
		waitFor(() -> "李四四".equals(text(my.findViewById(R.id.name))));
	}
}
