package com.ralretec.hawaii.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.ralretec.hawaii.App;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.location.CurrentLocToSpecLoc;
import com.ralretec.hawaii.location.FlagItemizedOverlay;
import com.ralretec.hawaii.location.LineToLineIconOverlay;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityMapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The nearby map (drawn, as its popup is hit where it was drawn, on a screen the popup fits), and
 * the way to a place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MapJobsTest {

	/** The kinds (MAIN_VIEW_TYPE) of the markers on the map. */
	static List<String> markers(MapView map) {
		List<String> kinds = new ArrayList<String>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof FlagItemizedOverlay) {
				for (int i = 0; i < ((FlagItemizedOverlay) overlay).size(); i++) {
					OverlayItem item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ClassParameter.from(int.class, i));
					kinds.add(item.getTitle());
				}
			}
		}
		return kinds;
	}

	/** Each filter shows its kinds of the places around; a marker's popup opens the place. */
	@Test
	public void markersByCategoryAndAMarkersPopupToThePlace() throws Exception {
		Device d = App.app();
		d.step("click:tab_m02");
		assertEquals(ActivityMapView.class, d.top().getClass());
		MapView map = (MapView) d.find("mapView");
		// 4 s after the map opens its filter panel folds away; the open button brings it back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		d.settle();
		App.steps(d, "click:near_open", "click:near_05");
		assertEquals(Arrays.asList("H", "H", "H"), markers(map));
		d.step("click:near_01");
		List<String> all = markers(map);
		assertEquals(14, all.size());
		assertEquals(new HashSet<String>(Arrays.asList("CE", "CF", "CC", "CH", "CI", "H")), new HashSet<String>(all));
		d.step("click:near_02");
		assertEquals(Arrays.asList("CE", "CE", "CE", "CE", "CE", "CE", "CF"), markers(map));

		// the steak house's marker, then its popup (drawn above the marker, now the map's centre), where the screen shows them
		int[] screen = new int[2];
		map.getLocationInWindow(screen);
		Point at = map.getProjection().toPixels(new GeoPoint(21277000, -157827000), null);
		d.step("tap:" + (screen[0] + at.x) + ":" + (screen[1] + at.y - 5));
		d.step("tap:" + (screen[0] + map.getWidth() / 2 - 100) + ":" + (screen[1] + map.getHeight() / 2 - 170));
		assertEquals(ActivityDetailView.class, d.top().getClass());
		assertEquals("CE030001", d.top().getIntent().getStringExtra("detailCode"));
		assertEquals("오션뷰 스테이크하우스", d.top().getIntent().getStringExtra("title"));
	}

	/** Away from Hawaii, another filter is refused with the out-of-area alert. */
	@Test
	public void outOfAreaAlert() throws Exception {
		System.setProperty("lat", "37.5665");
		System.setProperty("lon", "126.9780");
		try {
			Device d = App.app();
			d.step("click:tab_m02");
			d.step("click:near_02");
			assertEquals(CmsDataSet.AREA_NO_SERVICE, shadowOf((AlertDialog) d.dialog()).getMessage());
			assertTrue(CmsDataSet.AREA_NO_SERVICE.contains("하와이"));
			assertTrue(markers((MapView) d.find("mapView")).isEmpty());
		} finally {
			System.clearProperty("lat");
			System.clearProperty("lon");
		}
	}

	/** From a place, the way there: the distance, a line from here framed with it; the bar centres on me. */
	@Test
	public void navigationToAPlace() throws Exception {
		Device d = App.app();
		d.step("click:menu01");
		d.step("item:area_listview:1");
		d.step("item:list_listview:0");
		assertEquals(ActivityDetailView.class, d.top().getClass());
		d.step("click:btn_nav");
		assertEquals(CurrentLocToSpecLoc.class, d.top().getClass());
		assertEquals("여기서 45m", ((TextView) d.find("near_bar_distance1")).getText().toString());
		MapView map = (MapView) d.find("mapView");
		assertEquals(1, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof LineToLineIconOverlay);
		assertEquals(21.2768, map.getMapCenter().getLatitudeE6() / 1e6, 1e-4);
		assertEquals(-157.82705, map.getMapCenter().getLongitudeE6() / 1e6, 1e-4);

		d.step("click:near_bar_location");
		assertEquals(21.2766, map.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		assertEquals(-157.8271, map.getMapCenter().getLongitudeE6() / 1e6, 1e-6);
	}
}
