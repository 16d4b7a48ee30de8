/*
 * Runs app start-up several times on one Device, so the preferences written by one start decide
 * which dialogs the next start shows. The dialogs are the location question (stored as "use_gps"),
 * the opinion alert, the event notice and the system notice; each notice can be hidden for the
 * day. exit answers the back-key question and leaves no activity, and step("start") launches the
 * app again with its preferences kept. The web-menu test follows the intents that leave the app.
 * It also wraps the ad host's handler, which records the view and click queries, so the ad counted
 * as shown can be matched with the ad that was clicked.
 */
package com.ralretec.hawaii.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaii.utill.ADImageView;
import com.ralretec.hawaii.utill.EventNotiDialog;
import com.ralretec.hawaiipaid.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start to the main menu, the first-start questions, the notices, the exit and the web menus. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The same preferences file the login screen uses holds the location answer: "ok" once
	 * accepted, absent after a decline.
	 */
	private final SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", 0);

	/**
	 * Reads the title of the dialog on top through its Robolectric shadow. A dialog that is not an
	 * AlertDialog fails the cast, and String.valueOf turns a missing title into "null" instead of
	 * throwing.
	 */
	private static String title(Device d) {
		return String.valueOf(shadowOf((AlertDialog) d.dialog()).getTitle());
	}

	/**
	 * Same as title, but reads the dialog's message.
	 */
	private static String message(Device d) {
		return String.valueOf(shadowOf((AlertDialog) d.dialog()).getMessage());
	}

	/**
	 * Back on the main menu asks the back_key question, and its positive answer finishes the app,
	 * so nothing is left on top; the next start therefore begins from scratch.
	 */
	private static void exit(Device d) throws Exception {
		d.step("back");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.back_key), message(d));
		d.step("dialog:positive");
		assertNull(d.top());
	}

	/**
	 * The splash hands over to the main menu, which asks about location; accepted, it is not asked again. The
	 * opinion alert follows until its OK, then the event notice, hidden for the day. On the next start the
	 * system notice fetched by the first shows; hidden for the day, neither notice shows on the third start.
	 */
	@Test
	public void acceptedLocationAndNoticesHiddenForTheDay() throws Exception {
		// The first start passes the splash and ends on ActivityMain, where the location question
		// shows as an EventNotiDialog.
		Device d = new Device();
		d.start();
		assertEquals(ActivityMain.class, d.top().getClass());
		assertTrue(d.dialog() instanceof EventNotiDialog);

		// Accepting stores "ok", and the opinion alert follows.
		d.step("dialog:positive");
		assertEquals("ok", login.getString("use_gps", ""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.opinion_alert), message(d));
		d.step("dialog:positive");
		assertEquals("여름 하와이 이벤트", title(d));
		// The negative button on the event notice hides it for the day and leaves no dialog.
		d.step("dialog:negative");
		assertNull(d.dialog());

		// Back followed by negative declines the exit question, so the main menu stays; exit then
		// quits for real.
		d.step("back");
		d.step("dialog:negative");
		assertEquals(ActivityMain.class, d.top().getClass());
		exit(d);

		d.step("start");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.system_notice), title(d));
		assertTrue(App.dialog(d).get(1).startsWith("실시간 게시판에"));
		d.step("dialog:negative");
		assertNull(d.dialog());
		exit(d);

		// Third start: the location answer is kept and both notices are hidden for the day, so the
		// menu opens with no dialog.
		d.step("start");
		assertEquals(ActivityMain.class, d.top().getClass());
		assertNull(d.dialog());
	}

	/** Declined, the location question comes again on the next start; the opinion alert, once OK'd, does not. */
	@Test
	public void declinedLocationIsAskedAgain() throws Exception {
		Device d = new Device();
		d.start();
		// Declining leaves use_gps empty. The two positives then close the opinion alert and the
		// event notice.
		d.step("dialog:negative");
		assertEquals("", login.getString("use_gps", ""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.opinion_alert), message(d));
		d.step("dialog:positive");
		d.step("dialog:positive");
		exit(d);

		d.step("start");
		// Because use_gps is not "ok", the location question comes back. The opinion alert,
		// already confirmed, does not.
		assertTrue(d.dialog() instanceof EventNotiDialog);
		d.step("dialog:negative");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.system_notice), title(d));
		d.step("dialog:positive"); // closed, the system notice makes way for the event notice
		assertEquals("여름 하와이 이벤트", title(d));
	}

	/**
	 * Menus 06-16 each open their own page in the browser, as this app's window; the menu stays; so does the ad banner,
	 * each ad it turns to counted as a view by the ad service, its tap as a click of the ad whose page opened.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void webMenusOpenTheirPagesInTheBrowser() throws Exception {
		// i runs from 6 to 16, so eleven menus are clicked. Each must leave a VIEW intent in the
		// BROWSABLE category whose browser application id extra is this app's package.
		Device d = App.app();
		List<String> hosts = new ArrayList<String>();
		HashSet<String> pages = new HashSet<String>();
		for (int i = 6; i <= 16; i++) {
			d.step(String.format("click:menu%02d", i));
			Intent page = d.leftApp;
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.hasCategory(Intent.CATEGORY_BROWSABLE));
			assertEquals("com.ralretec.hawaiipaid", page.getStringExtra("com.android.browser.application_id"));
			hosts.add(Uri.parse(page.getDataString()).getHost());
			pages.add(page.getDataString());
			// A web menu leaves ActivityMain on top, so no back is needed between clicks.
			assertEquals(ActivityMain.class, d.top().getClass());
		}
		String agency = "m.tour-agency.example";
		// Hosts are compared in menu order, and several menus share a host. The set of full URLs
		// having 11 entries shows that every menu opens a different page.
		assertEquals(Arrays.asList("m.tourtips.com", "m.0404.go.kr", "m.tourtips.com", agency, agency, agency, agency, agency,
				"mair.tour-agency.example", agency, "m.alamo.co.kr"), hosts);
		assertEquals(11, pages.size());

		// the ad banner (no id, above the tab bar): a tap where the screen shows it opens the ad's page
		ViewGroup menu = (ViewGroup) ((ViewGroup) d.top().findViewById(android.R.id.content)).getChildAt(0);
		View ad = menu.getChildAt(menu.getChildCount() - 2);
		assertTrue(ad instanceof ADImageView);
		// The banner's position in the window, used to tap its centre.
		int[] at = new int[2];
		ad.getLocationInWindow(at);
		// SITES is private, so reflection fetches the ad host's normal handler. The recording
		// wrapper passes every request on to it.
		Field sites = StandInServer.class.getDeclaredField("SITES");
		sites.setAccessible(true);
		StandInServer.Site adSite = ((Map<String, StandInServer.Site>) sites.get(null)).get("ads.example");
		List<String> clicks = new ArrayList<String>();
		List<String> views = new ArrayList<String>();
		// The wrapper keeps the query strings of click and view requests; all requests still reach
		// the normal handler.
		StandInServer.register(exchange -> {
			if (exchange.getRequestURI().getPath().equals("/xml/MobileAdClick.php")) {
				clicks.add(exchange.getRequestURI().getQuery());
			} else if (exchange.getRequestURI().getPath().equals("/xml/MobileAdView.php")) {
				views.add(exchange.getRequestURI().getQuery());
			}
			adSite.handle(exchange);
		}, "ads.example");
		// the banner turns to its next ad every ten seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Lets the view requests sent by the banner's turn finish before they are counted.
		d.settle();
		assertTrue(views.size() > 0);
		// The last view query names the ad that was on screen when the banner was tapped.
		String shown = views.get(views.size() - 1);
		// paused, the banner counts no later turn in place of the tapped ad before its click is sent
		((ADImageView) ad).stopAd();
		// Taps the banner's centre: its window x plus half its width, and its y plus half its
		// height.
		d.step("tap:" + (at[0] + ad.getWidth() / 2) + ":" + (at[1] + ad.getHeight() / 2));
		// Puts the plain handler back, so later requests go unrecorded.
		StandInServer.register(adSite, "ads.example");
		assertEquals(Intent.ACTION_VIEW, d.leftApp.getAction());
		assertTrue(d.leftApp.getDataString(), d.leftApp.getDataString().startsWith("http://m.tour-agency.example/event/hawaii_"));
		// ads.txt: 101 hawaii_summer, 102 hawaii_hotel, 103 hawaii_rentcar
		String idx = d.leftApp.getDataString().endsWith("summer.asp") ? "101" : d.leftApp.getDataString().endsWith("hotel.asp") ? "102" : "103";
		// Exactly one click must be sent, and its AdIdx must match the last view counted.
		assertEquals(1, clicks.size());
		assertTrue(clicks.get(0), clicks.get(0).endsWith("&AdIdx=" + idx));
		assertTrue(shown, shown.endsWith("&AdIdx=" + idx));
	}
}
