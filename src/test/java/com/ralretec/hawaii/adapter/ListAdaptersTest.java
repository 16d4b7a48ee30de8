package com.ralretec.hawaii.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRecomText;
import com.ralretec.hawaii.cms.adapter.SeparatedListAdapter;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityList;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.main.ActivityMoreEvalWrite;
import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list adapters and the position helper as the screens that use them show and read them: the place rows of
 * ActivityList, the sectioned sector list of ActivityAreaList, the rating spinners of ActivityMoreEvalWrite, the
 * photos of a schedule's rows (ActivityRecomText) and the device position ActivityMain keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	/** The app on the main menu, location use accepted (the fix of Device: Waikiki). */
	static Device mainMenu() throws Exception {
		// start brings up the app and clicking popbtn_ok accepts location use, after which
		// ActivityMain.lat/lon hold the device fix.
		Device d = new Device();
		d.start();
		d.step("click:popbtn_ok");
		return d;
	}

	@Test
	public void placeRowsShowTheirDistanceInTheOrderOfTheList() throws Exception {
		Device d = mainMenu();
		d.step("click:menu01");
		d.step("item:area_listview:1");
		ListView list = (ListView) d.find("list_listview");
		CustomListAdapterDetail rows = detail(list);
		// Starts at 0 so the first row, at any non-negative distance, passes the ordering check.
		float last = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			// distanceBetween writes the distance in metres into m[0]; the array only needs that
			// one slot.
			float[] m = new float[1];
			Location.distanceBetween(ActivityMain.lat, ActivityMain.lon,
					Double.parseDouble(rows.getXmlData(i).sector.get("COORDINATE_LATITUDE")),
					Double.parseDouble(rows.getXmlData(i).sector.get("COORDINATE_LONGITUDE")), m);
			// Non-decreasing, so equal distances in a row are allowed.
			assertTrue("sorted by distance", m[0] >= last);
			last = m[0];
			// The expected text truncates metres to an int before dividing: 1234.7 m becomes 1234
			// and then 1.234, shown as the fromto string, a space, "1.234km".
			assertEquals(list.getContext().getString(R.string.fromto) + " " + (float) (int) m[0] / 1000f + "km",
					text(rows.getView(i, null, list), R.id.distance));
		}

		// the tapped row's distance text goes on to the place
		String shown = text(rows.getView(2, null, list), R.id.distance);
		d.step("item:list_listview:2");
		Intent opened = d.top().getIntent();
		// The intent of the screen now on top must carry the tapped row's code and its distance
		// text exactly as shown.
		assertEquals(rows.getDetailCode(2), opened.getStringExtra("detailCode"));
		assertEquals(shown, opened.getStringExtra("distance"));
	}

	@Test
	public void sectorListTapsCountPastTheHeaders() throws Exception {
		Device d = mainMenu();
		d.step("click:menu01");
		// Cast directly: the sector list's adapter is expected to be the SeparatedListAdapter
		// itself, with no header wrapper.
		SeparatedListAdapter sectors = (SeparatedListAdapter) ((ListView) d.find("area_listview")).getAdapter();
		// 호놀룰루 header, its 3 sectors, 오아후 동부 header, 하나우마베이, 카일루아 ...
		assertFalse(sectors.isEnabled(0));
		assertTrue(sectors.isEnabled(3));
		assertFalse(sectors.isEnabled(4));
		assertEquals("오아후 동부", text(sectors.getView(4, null, null), R.id.list_header_title));

		// Position 6 lies past two headers (0 and 4), so the sector index passed on is 6 - 2 = 4.
		d.step("item:area_listview:6");
		assertTrue(d.top() instanceof ActivityList);
		assertEquals(4, d.top().getIntent().getIntExtra("area", -1)); // KAILUA, the 5th sector
	}

	@Test
	public void ratingSpinnerPositionsAreHalfStars() throws Exception {
		Device d = mainMenu();
		d.step("click:menu01");
		d.step("item:area_listview:1");
		d.step("item:list_listview:0");
		d.step("click:write_appraisal");
		assertTrue(d.top() instanceof ActivityMoreEvalWrite);
		View row = d.find("layout_rating01");
		Spinner spinner = (Spinner) row.findViewById(R.id.spinner_rating);
		// Eleven positions cover 0 to 5 in half steps, so position p means p / 2 points.
		assertEquals(11, spinner.getAdapter().getCount());

		d.step("click:layout_rating01");
		// Position 7 is 3.5 points, which should show three full stars, one half star and one
		// empty star.
		d.step("dialog:7");
		assertEquals("3.5", text(spinner.getAdapter().getDropDownView(7, null, spinner), R.id.point));
		int[] shown = { R.id.rating01, R.id.rating02, R.id.rating03, R.id.rating04, R.id.rating05 };
		int[] stars = { R.drawable.star_l_full, R.drawable.star_l_full, R.drawable.star_l_full, R.drawable.star_l_half,
				R.drawable.star_l_empty };
		for (int i = 0; i < 5; i++) {
			// The shadow records which drawable resource each star's background was created from,
			// so the exact star image is compared.
			assertEquals(stars[i], shadowOf(((ImageView) row.findViewById(shown[i])).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void mainMenuTakesThePositionFromTheFix() throws Exception {
		Device d = new Device();
		d.start();
		// A delta of 0 demands the exact default coordinate while location use is not yet
		// accepted.
		assertEquals(CmsDataSet.LOC_LAT, ActivityMain.lat, 0); // until location use is accepted
		d.step("click:popbtn_ok");
		assertEquals(21.2766, ActivityMain.lat, 1e-9);
		assertEquals(-157.8271, ActivityMain.lon, 1e-9);
	}

	@Test
	public void locationOffOffersTheSettingsAndKeepsTheDefault() throws Exception {
		Device d = new Device();
		d.start();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
		// With both GPS and network providers off, accepting location use can obtain no fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		d.step("click:popbtn_ok");
		assertEquals(CmsDataSet.LOC_LAT, ActivityMain.lat, 0);
		String off = RuntimeEnvironment.getApplication().getString(R.string.map_gps_outoff);
		boolean asked = false;
		// Scans every dialog shown so far, since the settings prompt need not be the last one, and
		// looks for the location-off message among its texts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			asked |= Device.texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).contains(off);
		}
		assertTrue(asked);
	}

	/** A schedule's long list fetches its rows' photos five at a time, the rest when those are done. */
	@Test
	public void recomRowsFetchFivePhotosAtATime() throws Exception {
		// Each request is counted, then blocks on the latch until the test releases it, and
		// finally gets an empty 404; this keeps the downloads running while they are counted.
		StandInServer.start();
		CountDownLatch held = new CountDownLatch(1);
		AtomicInteger asked = new AtomicInteger();
		StandInServer.register(exchange -> {
			asked.incrementAndGet();
			try {
				held.await();
			} catch (InterruptedException e) {
			}
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		}, "localhost");
		ArrayList<XmlData> places = new ArrayList<XmlData>();
		for (int i = 0; i < 8; i++) {
			places.add(new XmlData());
			places.get(i).sector.put("NAME", "place " + i);
			places.get(i).sector.put("MULTIMEDIA_URL", "http://localhost/photo" + i + ".png");
		}
		Activity screen = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(screen);
		CustomListAdapterRecomText rows = new CustomListAdapterRecomText(screen, R.layout.detail_title, places, 0, null);
		for (int i = 0; i < places.size(); i++) {
			// Building every row's view is what queues its photo download.
			rows.getView(i, null, list);
		}
		// Gives the started downloads time to reach the blocked handler before their threads are
		// counted.
		Thread.sleep(1000);
		// Five download threads alive while eight rows want photos shows that at most five run at
		// once.
		assertEquals(5, fetching());

		held.countDown();
		// Polls for up to 100 × 100 ms = 10 s until no download thread is left alive.
		for (int i = 0; i < 100 && fetching() > 0; i++) {
			Thread.sleep(100);
		}
		// All eight photos end up requested: the first five, then the remaining three after the
		// latch opens.
		assertEquals(8, asked.get());
	}

	/** The photo downloads of the schedule's list at work. */
	static int fetching() {
		int n = 0;
		// Matches alive threads by class name suffix, because the nested download thread class is
		// only known here by name.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.isAlive() && t.getClass().getName().endsWith("CustomListAdapterRecomText$DownloadThreadManager$DownloadThread") ? 1 : 0;
		}
		return n;
	}

	static CustomListAdapterDetail detail(ListView list) {
		Adapter a = list.getAdapter();
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
		// the inner adapter is unwrapped before the cast.
		return (CustomListAdapterDetail) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	static String text(View v, int id) {
		// Assumes the id names a TextView in v; a missing id throws NullPointerException and a
		// different view class throws ClassCastException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
