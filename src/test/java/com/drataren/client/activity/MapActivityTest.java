/*
 * Drives MapActivity under Robolectric in two cases. With a location stored in ShareUserData, the
 * map centres there and the centre is geocoded into the title. Moving the map status looks up the
 * new centre, and ok returns the title as the DATA extra while MapActivity's static latitude and
 * longitude follow the centre. Without a stored position, the title waits for the live fix
 * address. Once MapActivity.reset clears the static pair, ok shows a toast and leaves the screen
 * open. The static pair outlives the activity, so each check depends on the calls made before it.
 */
package com.drataren.client.activity;

import static com.drataren.client.Screens.FIX_ADDRESS;
import static com.drataren.client.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.drataren.client.AppTest;
import com.drataren.client.R;
import com.drataren.client.ShareUserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapActivityTest extends AppTest {

	@Test
	public void centresOnTheStoredPositionAndConfirmsTheDraggedAddress() throws Exception {
		// Longitude is passed first: "114.3", "30.5" reads back in the title as Lat 30.5000 Lng
		// 114.3000.
		ShareUserData.setLocation(RuntimeEnvironment.getApplication(), "114.3", "30.5");
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		final View title = map.findViewById(R.id.title_tv);
		// The title prints each coordinate to four decimals, so 30.5 appears as 30.5000.
		waitFor(() -> text(title).startsWith("Lat 30.5000 Lng 114.3000 Road"));
		// dragging the map looks up the new centre
		((MapView) map.findViewById(R.id.bmapView)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.25, 121.5)));
		waitFor(() -> text(title).startsWith("Lat 31.2500 Lng 121.5000 Road"));
		map.findViewById(R.id.ok).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(text(title), shadowOf(map).getResultIntent().getStringExtra("DATA"));
		// The static getters give the plain value 31.25, not the four-decimal form the title
		// shows.
		assertEquals("31.25", MapActivity.getLat());
		assertEquals("121.5", MapActivity.getLng());
	}

	@Test
	public void withoutAStoredPositionTheLiveFixIsUsedAndUnsetCoordinatesRefuseToConfirm() throws Exception {
		final MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		waitFor(() -> text(map, R.id.title_tv).startsWith(FIX_ADDRESS));
		assertEquals("39.915", MapActivity.getLat());
		// Clearing the pair that the live fix filled makes the ok click run with both coordinates
		// null.
		MapActivity.reset();
		assertNull(MapActivity.getLat());
		assertNull(MapActivity.getLng());
		map.findViewById(R.id.ok).performClick();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
	}
}
