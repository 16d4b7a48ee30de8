/*
 * Checks three screens: the server notice against the local clock, the address the in-app web view
 * loads, and where the navigation map opens when only network location is on. The notice test
 * moves the JVM's default time zone so that the local hour is 15. tearDown puts back the zone
 * saved when the test instance was built. The other two tests build their screen from an Intent
 * and read the result from Robolectric shadows.
 */
package com.ralretec.hawaii.slips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.webkit.WebView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.ralretec.hawaii.location.CurrentLocToSpecLoc;
import com.ralretec.hawaii.main.ActivityMoreBasicWebView;
import com.ralretec.hawaii.utill.CheckServerNotice;
import com.ralretec.hawaiipaid.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Slips in the notice check, the in-app web view and the navigation map. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSlipsTest {

	/**
	 * The zone is read when JUnit creates the test instance, before any test changes the default
	 * zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		Slips.setUp();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** At 3 p.m. a notice shown from noon to 6 p.m. is up, and yesterday's "not today" no longer hides it. */
	@Test
	public void systemNoticeIsJudgedOnTheDayClock() throws Exception {
		// Picks a whole-hour zone whose local hour is 15. At 02 UTC the offset is 13, giving
		// GMT+13. At 00 UTC it is 15, past the +14 limit, so 24 is taken off and GMT-9 is used.
		int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		offset += offset < -12 ? 24 : offset > 14 ? -24 : 0;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		// The format is built after setDefault because SimpleDateFormat takes the default zone
		// when it is created. today and yesterday are then dates on the shifted clock.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		String today = day.format(new Date());
		Activity host = Robolectric.setupActivity(Activity.class);
		SharedPreferences notice = host.getSharedPreferences("NOTICE", 0);
		// 86400000 ms is one day, so the stored "not today" date is yesterday's. The JOB window is
		// long over, and the NOTI window runs today from 12:00 to 18:00, so only the NOTI window
		// contains 15:00.
		notice.edit().putString("SHOW_SYSTEM_NOTI", day.format(new Date(System.currentTimeMillis() - 86400000L)))
				.putString("SYSTEM_NOTI_DATA", "<NOTICE><JOB SDATE=\"20000101000000\" EDATE=\"20000101000000\"/><NOTI SDATE=\""
						+ today + "120000\" EDATE=\"" + today + "180000\"/><CONTENT>서버 점검 안내</CONTENT></NOTICE>")
				.commit();

		new CheckServerNotice(host);

		assertNull(notice.getString("SHOW_SYSTEM_NOTI", null));
		assertEquals(host.getString(R.string.system_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void webViewLoadsAnHttpsAddressAsGiven() {
		String url = "https://www.gohawaii.example/oahu";
		ActivityMoreBasicWebView web = Robolectric
				.buildActivity(ActivityMoreBasicWebView.class, Slips.intent(ActivityMoreBasicWebView.class).putExtra("URL", url))
				.setup().get();
		// The address must reach the WebView unchanged, https prefix included.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	/** With only network location on, the route to a Waikiki spot opens centred between it and the region's position. */
	@Test
	public void navigationFramesHawaiiWithNetworkLocationOnly() {
		// buildActivity does not create the activity yet, so the providers can be switched on the
		// LocationManager before setup runs onCreate.
		ActivityController<CurrentLocToSpecLoc> screen = Robolectric.buildActivity(CurrentLocToSpecLoc.class,
				Slips.intent(CurrentLocToSpecLoc.class).putExtra("lat", 21.2766).putExtra("lon", -157.8270));
		ShadowLocationManager location = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		GeoPoint centre = ((MapView) screen.setup().get().findViewById(R.id.mapView)).getMapCenter();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The centre is compared in degrees (E6 values divided by a million) within 0.01 degree,
		// about 1.1 km of latitude.
		assertEquals(21.2850, centre.getLatitudeE6() / 1e6, 0.01);
		assertEquals(-157.8499, centre.getLongitudeE6() / 1e6, 0.01);
	}
}
