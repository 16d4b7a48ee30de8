/*
 * Opens the tour desk's coupon list and recommended schedules and checks them against the loaded
 * data. The coupon spinner labels each sector with its coupon count in parentheses, and picking a
 * sector filters the list. A schedule hands its places to ActivityRecomMap as parallel arrays of
 * codes, latitudes and longitudes. The map test sets the device's position with the "lat" and
 * "lon" system properties, then turns every location provider off and tries an empty schedule,
 * counting the map's overlays in each case.
 */
package com.ralretec.hawaii.screens;

import static com.ralretec.hawaii.App.app;
import static com.ralretec.hawaii.App.count;
import static com.ralretec.hawaii.App.on;
import static com.ralretec.hawaii.App.row;
import static com.ralretec.hawaii.App.steps;
import static com.ralretec.hawaii.App.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import com.google.android.maps.MapView;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityCouponDetail;
import com.ralretec.hawaii.main.ActivityCouponList;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityImageGrid;
import com.ralretec.hawaii.main.ActivityRecomMap;
import com.ralretec.hawaii.main.ActivityRecomText;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon list and the recommended schedules, opened from the tour desk with the CMS stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class TourdeskScreensTest {

	@Test
	public void couponListFiltersBySectorAndARowOpensItsCoupon() throws Exception {
		// menu05 twice opens the tour desk and then its coupon section; row 0 opens
		// ActivityCouponList.
		Device d = app("click:menu05", "click:menu05", "item:list_listview:0");

		on(d, ActivityCouponList.class);
		assertEquals(3, count(d, "list_listview"));
		Spinner sectors = (Spinner) d.find("list_category");
		// Three spinner entries, labelled "name (count)". Choosing entry 1 leaves its two coupons,
		// so the list shrinks from 3 rows to 2.
		assertEquals(3, sectors.getAdapter().getCount());
		assertEquals("노스쇼어 (1)", sectors.getAdapter().getItem(2));
		steps(d, "item:list_category:1");
		assertEquals("와이키키 (2)", sectors.getSelectedItem());
		assertEquals(2, count(d, "list_listview"));
		assertEquals("서울가든 와이키키", row(d, "list_listview", 1, R.id.detail_title));

		steps(d, "item:list_listview:1");
		on(d, ActivityCouponDetail.class);
		assertEquals("서울가든 와이키키", text(d, "detail_title"));
		assertEquals("식사 10% 할인", text(d, "coupon_title"));
	}

	@Test
	public void scheduleListsItsPlacesAndOpensTheMapWithTheirPositions() throws Exception {
		Device d = app("click:menu05", "click:menu06");
		on(d, ActivityImageGrid.class);
		// The grid shows three schedules, and row 1 is the one opened next.
		assertEquals(3, count(d, "grid_gridview"));
		assertEquals("오아후 동부 해안 드라이브", row(d, "grid_gridview", 1, R.id.list_recom_detail_title));

		steps(d, "item:grid_gridview:1");
		on(d, ActivityRecomText.class);
		assertEquals("오아후 동부 해안 드라이브", text(d, "recom_detail_title"));
		assertEquals("1일", text(d, "recom_content_period_value"));
		assertEquals(5, count(d, "list_listview"));
		assertEquals("하나우마 베이", row(d, "list_listview", 0, R.id.detail_title));

		steps(d, "click:btn_refresh");
		on(d, ActivityRecomMap.class);
		Intent map = d.top().getIntent();
		assertEquals("오아후 동부 해안 드라이브", map.getStringExtra("title"));
		// The three extras are parallel arrays: index i of each belongs to the i-th place in list
		// order. The 1e-9 delta makes the coordinates compare as written.
		assertArrayEquals(new String[] { "CC010002", "CG010003", "CG010004", "CC010003", "CE030002" },
				map.getStringArrayExtra("CODE_LIST"));
		assertArrayEquals(new double[] { 21.2690, 21.2835, 21.3097, 21.3976, 21.3960 },
				map.getDoubleArrayExtra("LAT_LIST"), 1e-9);
		assertArrayEquals(new double[] { -157.6938, -157.6768, -157.6498, -157.7274, -157.7400 },
				map.getDoubleArrayExtra("LON_LIST"), 1e-9);

		// Row 4 is the schedule's last place; tapping it opens its detail screen.
		steps(d, "back", "item:list_listview:4");
		on(d, ActivityDetailView.class);
		assertEquals("카일루아 브런치 하우스", text(d, "detail_title"));
	}

	/** The schedule's map near its start tells metres; its view modes change with location off, and for an empty schedule. */
	@Test
	public void scheduleMapNearItsStartWithLocationOffAndEmpty() throws Exception {
		// These properties set the device's position near the schedule's first place. The finally
		// block clears them, so other tests don't start there.
		System.setProperty("lat", "21.2700");
		System.setProperty("lon", "-157.6940");
		try {
			Device d = app("click:menu05", "click:menu06", "item:grid_gridview:1", "click:btn_refresh");
			on(d, ActivityRecomMap.class);
			float[] r = new float[1];
			// The expected text is the distance from the set position to the first place, from
			// Location.distanceBetween and cut to whole metres by the int cast.
			Location.distanceBetween(21.2700, -157.6940, 21.2690, -157.6938, r);
			assertEquals("여기서 " + (int) r[0] + "m", text(d, "near_bar_distance1"));

			steps(d, "back");
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			// With all three providers off no position can be had, and the map opened by
			// near_bar_location then holds two overlays.
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			shadowOf(lm).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
			steps(d, "click:btn_refresh", "click:near_bar_location");
			on(d, ActivityRecomMap.class);
			assertEquals(2, ((MapView) d.find("mapView")).getOverlays().size());

			steps(d, "back");
			// A schedule with empty arrays is started directly and settled before the location
			// button is pressed; its map holds one overlay.
			d.top().startActivity(new Intent(d.top(), ActivityRecomMap.class).putExtra("LAT_LIST", new double[0])
					.putExtra("LON_LIST", new double[0]).putExtra("CODE_LIST", new String[0]));
			d.settle();
			steps(d, "click:near_bar_location");
			on(d, ActivityRecomMap.class);
			assertEquals(1, ((MapView) d.find("mapView")).getOverlays().size());
		} finally {
			System.clearProperty("lat");
			System.clearProperty("lon");
		}
	}
}
