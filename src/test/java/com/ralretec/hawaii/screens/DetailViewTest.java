/*
 * Opens places from the list of food in Waikiki and from other lists, then checks the detail
 * screen and what it stores. The stored data are the latest list shown in My Pocket, the
 * favourites and a downloaded sector read offline, all read back through DbConnect. select opens
 * the database, reads one list by its index (0 latest, 1 favourites) and closes it again. The
 * photo test plants an unreadable file where a kept photo would be and checks that the photo grid
 * still shows an image. The After hook clears the longer settle time that the download test sets.
 */
package com.ralretec.hawaii.screens;

import static com.ralretec.hawaii.App.app;
import static com.ralretec.hawaii.App.on;
import static com.ralretec.hawaii.App.row;
import static com.ralretec.hawaii.App.rowView;
import static com.ralretec.hawaii.App.steps;
import static com.ralretec.hawaii.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.downloaded.MyPocketActivity;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.image.ImageListActivity;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityMoreEval;
import com.ralretec.hawaii.utill.DbConnect;
import com.ralretec.hawaiipaid.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** ActivityDetailView opened from a place list (GetDetailInfo), with the CMS stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

	/** Food in Waikiki by name: 0 무스비 카페 (no coupon, no review), 2 서울가든 (coupon, one review). */
	static final String[] WAIKIKI_FOOD = { "click:menu01", "item:area_listview:1", "click:btn_alpha" };

	@Test
	public void listRowOpensThePlaceWithDetailsAndReviewsAndRecordsItAsLatest() throws Exception {
		Device d = app(WAIKIKI_FOOD);
		// Going back between the two places opens both from the same list, so both are recorded as
		// latest.
		steps(d, "item:list_listview:0", "back", "item:list_listview:2");

		on(d, ActivityDetailView.class);
		assertEquals("서울가든 와이키키", text(d, "detail_title"));
		assertEquals("2250 칼라카우아 애비뉴, 호놀룰루", text(d, "infor_item_address"));
		assertEquals("☎ 808-555-0101", text(d, "price"));
		assertEquals("식사 10% 할인", text(d, "coupon_title"));
		LinearLayout reviews = (LinearLayout) d.find("layout_detail_eval");
		// This place has exactly one review row.
		assertEquals(1, reviews.getChildCount());
		assertEquals("박신혼", ((TextView) reviews.getChildAt(0).findViewById(R.id.eval_id)).getText().toString());

		// My Pocket's latest list reads them back newest first, the coupon mark only on the place with a coupon.
		steps(d, "click:tab_m03");
		on(d, MyPocketActivity.class);
		AdapterView<?> latest = (AdapterView<?>) d.find("list_listview");
		// The latest list holds both places, newest first, so place 2 is row 0 and place 0 is row
		// 1.
		assertEquals(2, latest.getAdapter().getCount());
		assertEquals("서울가든 와이키키", row(d, "list_listview", 0, R.id.detail_title));
		// rowView returns the row's own view, so the visibility of the coupon mark can be read:
		// VISIBLE for the place with a coupon, GONE for the other.
		assertEquals(View.VISIBLE, rowView(latest, 0).findViewById(R.id.has_coupon).getVisibility());
		assertEquals("무스비 카페 와이키키", row(d, "list_listview", 1, R.id.detail_title));
		assertEquals(View.GONE, rowView(latest, 1).findViewById(R.id.has_coupon).getVisibility());
	}

	@Test
	public void favouriteButtonAddsAndRemovesThePlace() throws Exception {
		Device d = app(WAIKIKI_FOOD);
		// The favourite button becomes selected, the add_favorite toast shows, and one favourite
		// row is stored under the place's DATA_CODE.
		steps(d, "item:list_listview:2", "click:btn_favorite");
		assertTrue(d.find("btn_favorite").isSelected());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
		ArrayList<XmlData> favourites = favourites();
		assertEquals(1, favourites.size());
		assertEquals("CE010001", favourites.get(0).sector.get("DATA_CODE"));

		// Reopening the place reads its favourite state back, so the button starts selected;
		// tapping it again deletes the row, leaving none.
		steps(d, "back", "item:list_listview:2");
		assertTrue("reopened as a favourite", d.find("btn_favorite").isSelected());
		steps(d, "click:btn_favorite");
		assertFalse(d.find("btn_favorite").isSelected());
		assertEquals(0, favourites().size());
	}

	@Test
	public void reviewWrittenFromThePlaceAppearsInMoreEval() throws Exception {
		// Under menu02, the second area's first place gets a review with rating choice 7, which
		// shows as 3.5 on the new review.
		Device d = app("click:menu02", "item:area_listview:1", "item:list_listview:0", "click:write_appraisal",
				"type:input_eval_write:해 질 녘에 가면 정말 멋져요", "click:layout_rating01", "dialog:7", "click:btn_refresh");

		on(d, ActivityMoreEval.class);
		assertEquals("해 질 녘에 가면 정말 멋져요", row(d, "list_listview", 0, R.id.eval_comment));
		assertEquals("3.5", row(d, "list_listview", 0, R.id.eval_point_total));
	}

	@Test
	public void downloadedPlaceOpensFromItsParcelledData() throws Exception {
		System.setProperty("settle.ms", "60000"); // the sector download takes long on a busy machine
		// My Pocket's third tab, the first sector, its download button, then the sector's first
		// row and that list's place 2.
		Device d = app("click:tab_m03", "click:mypocket_tab_03", "item:list_listview:0", "click:list_mypocket_down_btn",
				"item:list_listview:0", "item:list_listview:2");
		on(d, ActivityDetailView.class);
		assertEquals("서울가든 와이키키", text(d, "detail_title"));
		assertEquals("식사 10% 할인", text(d, "coupon_title"));
		assertEquals(1, ((LinearLayout) d.find("layout_detail_eval")).getChildCount());

		steps(d, "back", "item:list_listview:0");
		assertEquals("무스비 카페 와이키키", text(d, "detail_title"));
		assertEquals(View.GONE, d.find("layout_coupon_detail").getVisibility());
		// Place 2 is opened first and place 0 last, so latest element 0 is the place without a
		// coupon (COUPON_CODE missing) and element 1 is the one with coupon "1".
		ArrayList<XmlData> latest = select(0);
		assertEquals(null, latest.get(0).sector.get("COUPON_CODE"));
		assertEquals("1", latest.get(1).sector.get("COUPON_CODE"));

		// deleted, the sector holds nothing offline again
		steps(d, "back", "back", "click:list_mypocket_btn_del");
		// After the delete, the sector's count starts with "(0/", meaning none of its places are
		// held.
		assertTrue(row(d, "list_listview", 0, R.id.list_mypocket_down_count).startsWith("(0/"));
	}

	/** A photo kept on the phone that can't be read (its download cut short) is fetched again for the place's photos. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // photos decoded as the phone decodes them
	public void unreadableKeptPhotoIsFetchedAgain() throws Exception {
		Device d = app(WAIKIKI_FOOD);
		steps(d, "item:list_listview:0");
		Intent place = d.top().getIntent();
		// The path is built from the place intent's type, sector and detailCode extras, and
		// "_0.png" names its first photo. Three bytes cannot decode as an image.
		File kept = new File(Environment.getExternalStorageDirectory(), "data/ralretec/jeju/" + place.getIntExtra("type", 0)
				+ "/" + place.getIntExtra("sector", 0) + "/" + place.getStringExtra("detailCode") + "_0.png");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), new byte[] { 1, 2, 3 });

		steps(d, "click:btn_photo");
		on(d, ImageListActivity.class);
		// The first grid cell still has a drawable, so the broken file was replaced by a new fetch
		// rather than shown.
		assertNotNull(((ImageView) ((GridView) d.find("grid_gridview")).getChildAt(0)).getDrawable());
	}

	/**
	 * Clears the longer wait set by the download test, so other tests settle with the default.
	 */
	@After
	public void settleAsUsual() {
		System.clearProperty("settle.ms");
	}

	static ArrayList<XmlData> favourites() {
		// Favourites are list 1 of the database.
		return select(1);
	}

	/**
	 * Opens the database, reads list host with an empty second argument and closes it before
	 * returning, so each call leaves no connection open.
	 */
	static ArrayList<XmlData> select(int host) {
		DbConnect db = new DbConnect(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<XmlData> list = db.select(host, "");
		db.close();
		return list;
	}
}
