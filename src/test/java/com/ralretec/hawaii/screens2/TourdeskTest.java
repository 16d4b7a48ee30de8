package com.ralretec.hawaii.screens2;

import static com.ralretec.hawaii.App.on;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.AcitivtySpecialList;
import com.ralretec.hawaii.main.ActivityCoupon;
import com.ralretec.hawaii.main.ActivityExpert;
import com.ralretec.hawaii.main.ActivityImageGrid;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaii.main.ActivityTourdesk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tour desk (main menu 05) opens each of its screens, each with what it loaded. */
@RunWith(RobolectricTestRunner.class)
public class TourdeskTest {

	@Test
	public void reachesEachOfItsScreens() throws Exception {
		Device d = App.steps(App.app(), "click:menu05");
		on(d, ActivityTourdesk.class);
		Object[][] menus = { { "menu01", ActivityRealTime.class }, { "menu02", ActivityExpert.class },
				{ "menu03", ActivityExpert.class }, { "menu04", AcitivtySpecialList.class }, { "menu05", ActivityCoupon.class },
				{ "menu06", ActivityImageGrid.class } };
		int[] types = { 0, 6, 7, 6, 0, 4 };
		for (int i = 0; i < menus.length; i++) {
			d.step("click:" + menus[i][0]);
			Activity screen = d.top();
			assertEquals(menus[i][1], screen.getClass());
			assertEquals(types[i], screen.getIntent().getIntExtra("type", -1));
			d.step("back");
			on(d, ActivityTourdesk.class);
		}
	}
}
