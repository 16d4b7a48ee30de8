/*
 * Checks the place list, the real-time board and My Pocket's download lists, both when pages
 * arrive and when the CMS fails. Some tests drive the whole app through a Device, which settles
 * after each step. Others build one screen with Robolectric and idle the main looper themselves.
 * Slips.cmsDown wraps the one step whose request must fail, and the rows read before that step are
 * compared with the rows after it.
 */
package com.ralretec.hawaii.slips;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.RealTimeParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.downloaded.MyPocketActivity;
import com.ralretec.hawaii.guide.ActivityGuideListMore;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaii.main.data.GetFileFromCMS;
import com.ralretec.hawaiipaid.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Slips in the place list, the real-time board and My Pocket's downloads. */
@RunWith(RobolectricTestRunner.class)
public class ListSlipsTest {

	/**
	 * Fetches the posts the CMS serves for a theme, first page of 20, and returns their memo_id
	 * values in order. The tests use the result as the expected contents of a board tab.
	 */
	private static List<String> memoIds(int theme) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (XmlData post : new RealTimeParser().GetXmlData(new CMSDataManager().getRealTimeInfo(theme, 20, 1))) {
			ids.add(post.sector.get("memo_id"));
		}
		return ids;
	}

	/** A "more" page that fails to come (the network drops) leaves the places already listed. */
	@Test
	public void failedMorePageKeepsTheListedPlaces() throws Exception {
		Device device = new Device();
		device.start();
		device.step("click:menu01");
		device.step("item:area_listview:1");
		ListView list = (ListView) device.find("list_listview");
		// The rows are read before the failing request, so the comparison below has the rows from
		// the load that worked.
		List<String> shown = App.rows(list, "DATA_CODE");

		// Row positions 0 to size - 1 hold the places, so tapping position size hits the row after
		// the last place. With 20 places that is item 20.
		Slips.cmsDown(() -> device.step("item:list_listview:" + shown.size()));

		assertEquals(shown, App.rows(list, "DATA_CODE"));
	}

	/**
	 * A board opened on another tab (from a post's tabs) shows that tab's posts, not the stored first page of all
	 * posts; a "more" request that fails adds nothing (run as the "more" row runs it: the stand-in has no second page).
	 */
	@Test
	public void realTimeTabShowsItsOwnPostsAndFailedMoreAddsNothing() throws Exception {
		Slips.setUp();
		Activity host = Robolectric.setupActivity(Activity.class);
		// Runs the loading task the app uses before it opens ActivityRealTime, so the board has a
		// stored first page. The check below expects the board to show the theme 13 posts instead.
		new GetFileFromCMS(host, ActivityRealTime.class, 0).execute();
		Slips.idle();
		ActivityRealTime board = Robolectric.buildActivity(ActivityRealTime.class,
				Slips.intent(ActivityRealTime.class).putExtra("key", 2)).setup().get();
		ListView list = (ListView) board.findViewById(R.id.list_listview);
		List<String> shown = App.rows(list, "memo_id");
		assertEquals(memoIds(13), shown);

		// GetTravelInfoList is a non-static inner class, so its constructor takes the
		// ActivityRealTime instance as its parameter. It cannot be reached from here without
		// setAccessible.
		Constructor<?> more = Class.forName(ActivityRealTime.class.getName() + "$GetTravelInfoList")
				.getDeclaredConstructor(ActivityRealTime.class);
		more.setAccessible(true);
		Slips.cmsDown(() -> {
			((AsyncTask<String, ?, ?>) more.newInstance(board)).execute("More", "2");
			Slips.idle();
		});

		assertEquals(shown, App.rows(list, "memo_id"));
	}

	/** A board tab whose posts fail to come (the network drops) says so and shows none of the tab left. */
	@Test
	public void failedRealTimeTabShowsNoPostsOfTheTabLeft() throws Exception {
		// The two steps given to App.app come before cmsDown, so only the tab change below meets
		// the failing CMS.
		Device device = App.app("click:menu05", "click:menu01");

		Slips.cmsDown(() -> device.step("click:realtime_tab02"));

		assertEquals(App.string(R.string.internet_check_error), App.toast());
		// Zero rows means the posts of the tab that was open before the click are cleared, not
		// left in the list.
		assertEquals(0, App.count(device, "list_listview"));
	}

	/** A guide group with nothing downloaded opens from My Pocket as an empty list. */
	@Test
	public void guideGroupWithNothingDownloadedOpensEmpty() throws Exception {
		// This test calls no Slips.setUp, so nothing in it starts StandInServer.
		ActivityGuideListMore guide = Robolectric.buildActivity(ActivityGuideListMore.class,
				Slips.intent(ActivityGuideListMore.class).putExtra("isMyPocket", true).putExtra("position", 1)).setup().get();
		Slips.idle();
		assertEquals(0, ((ListView) guide.findViewById(R.id.guide_list)).getAdapter().getCount());
	}

	/** With the tour guide open, the guide row of My Pocket's downloads lists the guide's five groups. */
	@Test
	public void downloadedGuideRowListsTheFiveGuideGroups() throws Exception {
		Slips.setUp();
		MyPocketActivity pocket = Robolectric.setupActivity(MyPocketActivity.class);
		((RadioGroup) pocket.findViewById(R.id.mypocket_tab_group)).check(R.id.mypocket_tab_03);
		Slips.idle();
		((ListView) pocket.findViewById(R.id.list_listview)).performItemClick(null, 4, 4);
		Slips.idle();

		Intent downloads = Slips.next(pocket);
		// The groups must follow arr_guide_main order: index 4 of the list matches entry 4 of the
		// resource array.
		ArrayList<XmlData> groups = downloads.getParcelableArrayListExtra("downList");
		String[] names = pocket.getResources().getStringArray(R.array.arr_guide_main);
		assertEquals(5, groups.size());
		assertEquals(names[4], groups.get(4).sector.get("SECTOR_NAME"));
	}
}
