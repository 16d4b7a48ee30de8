/*
 * Checks the nearby map, the way to a place and the walking-course map on a 480x800 dp screen.
 * Helpers read the MapView's overlays: markers and snippet call each FlagItemizedOverlay's
 * protected createItem reflectively, paths counts overlays by class name, and me reads the mPoint
 * of the overlay in slot 0. course builds an intent for a three-point course with one facility,
 * and open starts it and settles twice so the position reaches the screen. km gives the expected
 * distance text from the default position 21.2766, -157.8271, the one the other tests find as
 * their own position.
 */
package com.ralretec.hawaii.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.ralretec.hawaii.App;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.location.CurrentLocToSpecLoc;
import com.ralretec.hawaii.location.FlagItemizedOverlay;
import com.ralretec.hawaii.location.LineToLineIconOverlay;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityMapView;
import com.ralretec.hawaii.olleh.ActivityOllehMapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// Titles are collected in overlay order, then by item index; only FlagItemizedOverlay
		// items count.
		List<String> kinds = new ArrayList<String>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof FlagItemizedOverlay) {
				for (int i = 0; i < ((FlagItemizedOverlay) overlay).size(); i++) {
					// createItem is protected in ItemizedOverlay, so it is called through
					// reflection with an int index.
					OverlayItem item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ClassParameter.from(int.class, i));
					kinds.add(item.getTitle());
				}
			}
		}
		return kinds;
	}

	/** The snippet of the first marker of that title. */
	static String snippet(MapView map, String title) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof FlagItemizedOverlay) {
				for (int i = 0; i < ((FlagItemizedOverlay) overlay).size(); i++) {
					OverlayItem item = ReflectionHelpers.callInstanceMethod(overlay, "createItem", ClassParameter.from(int.class, i));
					if (item.getTitle().equals(title)) {
						return item.getSnippet();
					}
				}
			}
		}
		// Returns null when no marker has that title.
		return null;
	}

	/**
	 * Counts path overlays by their simple class name; an overlay of any other class adds nothing.
	 */
	static int paths(MapView map) {
		int n = 0;
		for (Overlay overlay : map.getOverlays()) {
			n += overlay.getClass().getSimpleName().equals("DirectionPathOverlay") ? 1 : 0;
		}
		return n;
	}

	/** The own-position marker (slot 0) of a map screen, in degrees. */
	static double[] me(MapView map) {
		GeoPoint p = ReflectionHelpers.getField(map.getOverlays().get(0), "mPoint");
		// GeoPoint keeps microdegrees, so 21276600 becomes 21.2766.
		return new double[] { p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6 };
	}

	/** A walking course near Waikiki (start, a bend, end) with one facility, on the map screen given. */
	static Intent course(Device d, Class<?> screen) {
		XmlData toilet = new XmlData();
		// Coordinates and kind go in as strings, as the CMS data holds them.
		toilet.sector.put("COORDINATE_LATITUDE", "21.2900");
		toilet.sector.put("COORDINATE_LONGITUDE", "-157.8150");
		toilet.sector.put("KIND", "5");
		toilet.sector.put("NAME", "화장실");
		ArrayList<XmlData> facilities = new ArrayList<XmlData>(Arrays.asList(toilet));
		// Each PATH entry is "longitude,latitude": start, bend, end. The LAT, LON and CODE lists
		// are given as empty arrays.
		return new Intent(d.top(), screen).putExtra("Olleh", true).putExtra("title", "와이키키 해변길")
				.putExtra("PATH", new String[] { "-157.8300,21.2700", "-157.8200,21.2800", "-157.8000,21.3000" })
				.putParcelableArrayListExtra("arrFacList", facilities).putExtra("LAT_LIST", new double[0])
				.putExtra("LON_LIST", new double[0]).putExtra("CODE_LIST", new String[0]);
	}

	/** A screen opened from the one on top, then the next fix of the phone delivered to it. */
	static void open(Device d, Intent screen) throws Exception {
		d.top().startActivity(screen);
		d.settle();
		// The first settle brings the screen up; the second delivers the next position to it, and
		// without it the screen would have none.
		d.settle();
	}

	static String km(double lat, double lon) {
		float[] r = new float[1];
		// distanceBetween writes metres into r[0]; for example, 1523 m becomes "1.5" after
		// dividing by 1000 and keeping one decimal.
		Location.distanceBetween(21.2766, -157.8271, lat, lon, r);
		return String.format("%.1f", r[0] / 1000);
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
		// The fifth filter shows only the three "H" markers.
		App.steps(d, "click:near_open", "click:near_05");
		assertEquals(Arrays.asList("H", "H", "H"), markers(map));
		d.step("click:near_01");
		List<String> all = markers(map);
		// The first filter shows all 14 markers, of six kinds.
		assertEquals(14, all.size());
		assertEquals(new HashSet<String>(Arrays.asList("CE", "CF", "CC", "CH", "CI", "H")), new HashSet<String>(all));
		d.step("click:near_02");
		assertEquals(Arrays.asList("CE", "CE", "CE", "CE", "CE", "CE", "CF"), markers(map));

		// the steak house's marker, then its popup (drawn above the marker, now the map's centre), where the screen shows them
		int[] screen = new int[2];
		map.getLocationInWindow(screen);
		// Converts the steak house's position, in microdegrees, to pixels within the map. Adding
		// the map's window offset gives screen coordinates, and the tap lands 5 px above that
		// point.
		Point at = map.getProjection().toPixels(new GeoPoint(21277000, -157827000), null);
		d.step("tap:" + (screen[0] + at.x) + ":" + (screen[1] + at.y - 5));
		// The popup is hit 100 px left of and 170 px above the map's centre.
		d.step("tap:" + (screen[0] + map.getWidth() / 2 - 100) + ":" + (screen[1] + map.getHeight() / 2 - 170));
		assertEquals(ActivityDetailView.class, d.top().getClass());
		assertEquals("CE030001", d.top().getIntent().getStringExtra("detailCode"));
		assertEquals("오션뷰 스테이크하우스", d.top().getIntent().getStringExtra("title"));
	}

	/** Away from Hawaii, another filter is refused with the out-of-area alert. */
	@Test
	public void outOfAreaAlert() throws Exception {
		// A position far from Hawaii is set through system properties; finally clears them so
		// later tests get the default position.
		System.setProperty("lat", "37.5665");
		System.setProperty("lon", "126.9780");
		try {
			Device d = App.app();
			d.step("click:tab_m02");
			d.step("click:near_02");
			assertEquals(CmsDataSet.AREA_NO_SERVICE, shadowOf((AlertDialog) d.dialog()).getMessage());
			assertTrue(CmsDataSet.AREA_NO_SERVICE.contains("하와이"));
			// The refused filter leaves no markers on the map.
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
		// The distance bar reads 45 m from the default position to the first place.
		assertEquals("여기서 45m", ((TextView) d.find("near_bar_distance1")).getText().toString());
		MapView map = (MapView) d.find("mapView");
		assertEquals(1, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof LineToLineIconOverlay);
		// The map is framed on both ends of the line, so its centre lies between the own position
		// and the place, within 1e-4 degrees.
		assertEquals(21.2768, map.getMapCenter().getLatitudeE6() / 1e6, 1e-4);
		assertEquals(-157.82705, map.getMapCenter().getLongitudeE6() / 1e6, 1e-4);

		// The location button recentres exactly on the own position, within 1e-6 degrees.
		d.step("click:near_bar_location");
		assertEquals(21.2766, map.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		assertEquals(-157.8271, map.getMapCenter().getLongitudeE6() / 1e6, 1e-6);
	}

	/** With GPS off the way is drawn from the network's fix; with both off, the alert's cancel draws it from the position held. */
	@Test
	public void navigationWithLocationOff() throws Exception {
		Device d = App.app("click:menu01", "item:area_listview:1", "item:list_listview:0");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the network provider still supplies the position, so the same 45 m is
		// shown.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		d.step("click:btn_nav");
		assertEquals("여기서 45m", App.text(d, "near_bar_distance1"));

		App.steps(d, "back");
		// With both providers off, the alert appears; its negative button still opens the way
		// screen, drawn from the held position with its single overlay.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		App.steps(d, "click:btn_nav", "dialog:negative");
		assertEquals(CurrentLocToSpecLoc.class, d.top().getClass());
		MapView map = (MapView) d.find("mapView");
		assertEquals(1, map.getOverlays().size());
		assertEquals("여기서 45m", App.text(d, "near_bar_distance1"));
	}

	/** The walking-course screen: nearby, my fix is followed; on a course, markers tell their own distances and my fix the way left. */
	@Test
	public void walkingCourseMapNearbyAndOnACourse() throws Exception {
		Device d = App.app();
		// Opened without course extras, the screen is in its nearby mode and puts the own marker
		// at the default position.
		open(d, new Intent(d.top(), ActivityOllehMapView.class));
		assertEquals(ActivityOllehMapView.class, d.top().getClass());
		assertEquals(21.2766, me((MapView) d.find("mapView"))[0], 1e-6);

		App.steps(d, "back");
		open(d, course(d, ActivityOllehMapView.class));
		assertEquals(ActivityOllehMapView.class, d.top().getClass());
		MapView map = (MapView) d.find("mapView");
		// On the course, the screen holds four path overlays.
		assertEquals(4, paths(map));
		// The marker titled "e" tells the distance to the course's end point, and "f" gives the
		// facility's name, a literal "null", then its own distance.
		assertEquals("여기서" + km(21.3000, -157.8000) + "km", snippet(map, "e"));
		assertEquals("화장실,null,여기서" + km(21.2900, -157.8150) + "km", snippet(map, "f"));
		// The distance text has the form "d.dd / d.ddkm"; the assert's message shows the actual
		// text when the match fails.
		assertTrue(App.text(d, "olleh_distance"), App.text(d, "olleh_distance").matches("\\d+\\.\\d\\d / \\d+\\.\\d\\dkm"));
	}

	/** The nearby map on a course: its whole path and my own position after a filter. */
	@Test
	public void nearbyMapOnACourse() throws Exception {
		Device d = App.app();
		open(d, course(d, ActivityMapView.class));
		MapView map = (MapView) d.find("mapView");
		// The nearby map draws the same course with three path overlays.
		assertEquals(3, paths(map));
		// After a filter, the location button puts the own marker back at the default position.
		App.steps(d, "click:near_open", "click:near_02", "click:locationview");
		assertEquals(21.2766, me(map)[0], 1e-6);
		assertEquals(-157.8271, me(map)[1], 1e-6);
	}
}
