/*
 * Checks under Robolectric how the coupon screens pass data along: the coupon menu started from
 * the guide list, a row of that menu, and the dial button of a coupon's detail screen. Each test
 * builds a screen from a hand-made Intent, acts on one view, and reads the Intent that screen
 * starts next through Slips.next. Slips.setUp runs before every test, so AsyncTask work ends
 * inside Slips.idle.
 */
package com.ralretec.hawaii.slips;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.guide.ActivityGuideList;
import com.ralretec.hawaii.main.ActivityCoupon;
import com.ralretec.hawaii.main.ActivityCouponDetail;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.main.data.GetCouponSectorCount;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Slips in the coupon screens. */
@RunWith(RobolectricTestRunner.class)
public class CouponShareSlipsTest {

	@Before
	public void setUp() throws Exception {
		Slips.setUp();
	}

	@After
	public void tearDown() {
		// ActivityMain.lat and lon are static, so a position set by one test would otherwise carry
		// into the next test in the same JVM.
		ActivityMain.lat = 0;
		ActivityMain.lon = 0;
	}

	/**
	 * Builds one entry of the arrCouponSectorCount list as the coupon menu receives it: a kind
	 * number under "kind" and a count under "totalCount".
	 */
	private static HashMap<String, Integer> kind(int kind, int total) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("kind", kind);
		map.put("totalCount", total);
		return map;
	}

	/**
	 * Fills sector from alternating keys and values, so data("A", "1", "B", "2") gives A=1 and
	 * B=2. An odd number of arguments throws ArrayIndexOutOfBoundsException when the loop reads
	 * the last key's value.
	 */
	private static XmlData data(String... keyValues) {
		XmlData data = new XmlData();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.sector.put(keyValues[i], keyValues[i + 1]);
		}
		return data;
	}

	/**
	 * The coupon menu is opened at the user's position; with a kind left out (no coupons), a row opens its own
	 * kind's coupons, listed from that position.
	 */
	@Test
	public void couponRowsOpenTheirOwnKindAtTheUsersPosition() {
		ActivityMain.lat = 21.2766;
		ActivityMain.lon = -157.8270;
		Activity host = Robolectric.setupActivity(ActivityGuideList.class);
		// The task's background part runs at once inside execute. idle then delivers its result on
		// the main looper, and the coupon menu is started from there.
		new GetCouponSectorCount(host).execute();
		Slips.idle();
		Intent menu = Slips.next(host);
		assertEquals(ActivityCoupon.class.getName(), menu.getComponent().getClassName());
		assertEquals(21.2766, menu.getDoubleExtra("myLat", 0), 0);
		assertEquals(-157.8270, menu.getDoubleExtra("myLon", 0), 0);

		ArrayList<HashMap<String, Integer>> kinds = new ArrayList<HashMap<String, Integer>>();
		// Kind 2 is left out, so row 1 holds kind 3. A screen that turned the row position into a
		// kind (1 + 1 = 2) would fail the TYPE check below.
		kinds.add(kind(1, 4));
		kinds.add(kind(3, 2));
		// The menu Intent is reused with the kind list added, so the screen gets the same myLat
		// and myLon it was started with.
		ActivityCoupon coupon = Robolectric.buildActivity(ActivityCoupon.class,
				menu.putExtra("arrCouponSectorCount", kinds)).setup().get();
		((ListView) coupon.findViewById(R.id.list_listview)).performItemClick(null, 1, 1);
		Slips.idle();

		Intent list = Slips.next(coupon);
		assertEquals(3, list.getIntExtra("TYPE", -1));
		assertEquals(kinds.get(1), list.getSerializableExtra("sectorData"));
		assertEquals(21.2766, list.getDoubleExtra("myLat", 0), 0);
	}

	@Test
	public void lodgeCouponDialsTheLodgePhone() {
		ArrayList<XmlData> detail = new ArrayList<XmlData>();
		detail.add(data("NAME", "와이키키 비치 호텔", "ADDRESS", "2300 Kalakaua Ave, Honolulu", "PHONE", "808-555-0100",
				"COORDINATE_LATITUDE", "21.2790", "COORDINATE_LONGITUDE", "-157.8290"));
		ArrayList<XmlData> images = new ArrayList<XmlData>();
		// One empty XmlData is the whole image list: the screen is built with no picture data at
		// all.
		images.add(new XmlData());
		ActivityCouponDetail screen = Robolectric.buildActivity(ActivityCouponDetail.class,
				Slips.intent(ActivityCouponDetail.class).putExtra("TYPE", 3).putExtra("DownMode", true)
						.putParcelableArrayListExtra("Detail", detail).putParcelableArrayListExtra("Images", images)
						.putExtra("Coupon", data("TITLE", "객실 10% 할인", "DATA_CODE", "CP0001"))).setup().get();

		screen.findViewById(R.id.btn_tel).performClick();

		Intent dial = Slips.next(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:808-555-0100", dial.getDataString());
	}
}
