/*
 * Inflates every layout the screens, adapters and dialogs use and checks that each id their code
 * looks up is present and is an instance of the class the code casts it to. Each LAYOUTS row is a
 * layout id followed by id/class pairs. A nested Object[] such as TITLE or TABS is expanded in
 * place by check's recursion, so shared bars are listed once. inflate gives a detached root, and
 * check searches it with findViewById. The second test goes into containers, checking rows, title
 * bars inside map headers, rating rows, RelativeLayout parents and the initial state of the map
 * filter group.
 */
package com.ralretec.hawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.android.maps.MapView;
import com.ralretec.hawaii.location.LocationTypeView;
import com.ralretec.hawaii.location.NearBarView;
import com.ralretec.hawaiipaid.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the first-commit screens, adapters and dialogs inflates and holds each id its code looks up, of
 * the class the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * Title bar ids with their classes; also checked, on its own, against the map_title and
	 * list_map_title containers in the second test.
	 */
	static final Object[] TITLE = { R.id.title, ImageView.class, R.id.title_icon, ImageView.class, R.id.title_text, TextView.class };
	/**
	 * The five tab buttons that the screens' tab bar holds; listed as one group so each layout row
	 * can name it once.
	 */
	static final Object[] TABS = { R.id.tab_m01, ImageButton.class, R.id.tab_m02, ImageButton.class, R.id.tab_m03, ImageButton.class,
			R.id.tab_m04, ImageButton.class, R.id.tab_m05, ImageButton.class };
	/**
	 * Short aliases so the long rows stay readable; V accepts any view, for ids whose code uses no
	 * narrower type.
	 */
	static final Class<?> TV = TextView.class, IV = ImageView.class, IB = ImageButton.class, V = View.class;

	/** layout, then id/class pairs (TITLE and TABS stand for the title bar and the tab bar) */
	static final Object[][] LAYOUTS = {
		{ R.layout.activity_intro },
		{ R.layout.activity_main, TABS, R.id.menu01, IB, R.id.menu02, IB, R.id.menu03, IB, R.id.menu04, IB, R.id.menu05, IB,
			R.id.menu06, IB, R.id.menu07, IB, R.id.menu08, IB, R.id.menu09, IB, R.id.menu10, IB, R.id.menu11, IB, R.id.menu12, IB,
			R.id.menu13, IB, R.id.menu14, IB, R.id.menu15, IB, R.id.menu16, IB },
		{ R.layout.view_notice_alertview, R.id.noti_title, TV, R.id.event_image, IV, R.id.noti_content, TV, R.id.popbtn_ok, IB,
			R.id.popbtn_cancel, IB },
		{ R.layout.dialog_event, R.id.event_topText, TV, R.id.event_imageView, IV, R.id.event_buttomText, TV },
		{ R.layout.activity_setting, TITLE, TABS, R.id.set_list01, V, R.id.set_list02, V, R.id.set_list03, V, R.id.set_list04, V,
			R.id.set_list05, V, R.id.set_list06, V },
		{ R.layout.activity_more_basic, TITLE, TABS, R.id.introduce_content, TV, R.id.call, IB, R.id.layout_btn_tel, V,
			R.id.updata_image_layout, V, R.id.path_image, IV,
			R.id.layout_tv1, V, R.id.layout_tv2, V, R.id.layout_tv3, V, R.id.layout_tv4, V, R.id.layout_tv5, V, R.id.layout_tv6, V,
			R.id.layout_tv7, V, R.id.layout_tv8, V, R.id.layout_tv9, V, R.id.layout_tv10, V, R.id.layout_tv11, V,
			R.id.label_tv1, TV, R.id.label_tv2, TV, R.id.label_tv3, TV, R.id.label_tv4, TV, R.id.label_tv5, TV, R.id.label_tv6, TV,
			R.id.label_tv7, TV, R.id.label_tv8, TV, R.id.label_tv9, TV, R.id.label_tv10, TV, R.id.label_tv11, TV,
			R.id.input_tv1, TV, R.id.input_tv2, TV, R.id.input_tv3, TV, R.id.input_tv4, TV, R.id.input_tv5, TV, R.id.input_tv6, TV,
			R.id.input_tv7, TV, R.id.input_tv8, TV, R.id.input_tv9, TV, R.id.input_tv10, TV, R.id.input_tv11, TV },
		{ R.layout.activity_detail_basic_web, TITLE, TABS, R.id.web_view, android.webkit.WebView.class },
		{ R.layout.activity_expert, TITLE, TABS, R.id.expert_web, android.webkit.WebView.class },
		{ R.layout.activity_area_list, TITLE, TABS, R.id.map_title, V, R.id.area_listview, ListView.class },
		{ R.layout.list_item, R.id.list_item_title, TV, R.id.list_item_sub, TV },
		{ R.layout.list_header, R.id.list_header_title, TV },
		{ R.layout.activity_list, TITLE, TABS, R.id.list_map_title, V, R.id.list_loc, TV, R.id.list_listview, ListView.class,
			R.id.category_btn, IB, R.id.btn_dis, IV, R.id.btn_alpha, IV, R.id.category_bg02, Spinner.class },
		{ R.layout.activity_latest_view, TITLE, TABS, R.id.list_listview, ListView.class },
		{ R.layout.activity_mypocket, TITLE, TABS, R.id.mypocket_tab_group, RadioGroup.class, R.id.mypocket_tab_01, RadioButton.class,
			R.id.mypocket_tab_02, RadioButton.class, R.id.mypocket_tab_03, RadioButton.class,
			R.id.layout_mypocket_empty, LinearLayout.class, R.id.list_listview, ListView.class },
		{ R.layout.list_mypocket, R.id.list_mypocket_title, TV, R.id.list_mypocket_icon, IV, R.id.list_mypocket_count, TV },
		{ R.layout.detail_title, R.id.photo_prod, IV, R.id.ico_menu01_s, IV, R.id.detail_title, TV, R.id.distance, TV, R.id.discribe, TV,
			R.id.price, TV, R.id.type_seperator, TV, R.id.has_coupon, V },
		{ R.layout.realtime_detail_title, R.id.photo_prod, IV, R.id.ico_menu01_s, IV, R.id.realtime_id, TV, R.id.discribe, TV,
			R.id.realtime_date, TV, R.id.realtime_ico_like_num, TV, R.id.realtime_ico_reply_num, TV, R.id.realtime_btn_like, V,
			R.id.realtime_btn_reply, V },
		{ R.layout.spinner_layout, R.id.title, TV, R.id.count, TV, R.id.icon, IV, R.id.radio, RadioButton.class },
		{ R.layout.activity_coupon, TITLE, TABS, R.id.list_listview, ListView.class },
		{ R.layout.list_coupon, R.id.list_coupon_title, TV, R.id.list_coupon_icon, IV },
		{ R.layout.activity_coupon_detail, TITLE, TABS, R.id.layout_detail_title, V, R.id.map_title, V, R.id.ico_menu01_s, IV,
			R.id.coupon_barcode, IV, R.id.btn_photo, Button.class, R.id.btn_nav, V, R.id.btn_tel, V,
			R.id.coupon_layout, RelativeLayout.class, R.id.coupon_layout_detail, RelativeLayout.class, R.id.barcode_coupon_layout, V,
			R.id.show_detail_btn, IB, R.id.show_simple_btn, IB, R.id.coupon_detail_button, IV, R.id.coupon_title, TV,
			R.id.coupon_title_detail, TV, R.id.barcode_title, TV, R.id.coupon_until_date, TV, R.id.coupon_until_date_detail, TV,
			R.id.detail_title, TV, R.id.discribe, TV, R.id.price, TV, R.id.distance, TV, R.id.photo_prod, IV },
		{ R.layout.activity_guide_list, TITLE, TABS, R.id.sub_title_area, LinearLayout.class, R.id.progress, V,
			R.id.guide_list, ListView.class, R.id.guide_detail_title, TV },
		{ R.layout.list_guide_item, R.id.list_text, TV },
		{ R.layout.list_speciallist, R.id.special_goods_title, TV, R.id.special_goods_date, TV, R.id.special_goods_price, TV,
			R.id.special_goods_image, IV },
		{ R.layout.activity_more_eval_write, TITLE, TABS, R.id.input_eval_write, EditText.class, R.id.layout_rating01, V,
			R.id.layout_rating02, V, R.id.layout_rating03, V, R.id.layout_rating04, V, R.id.layout_rating05, V,
			R.id.more_eval_rating_title, TV, R.id.realtime_write_title, TV, R.id.realtime_write_byte, V,
			R.id.realtime_write_btn_photo1, V, R.id.realtime_write_btn_photo2, V, R.id.realtime_write_preview, IV,
			R.id.realtime_ico_del, IV, R.id.btn_refresh, IB, R.id.btn_favorite, IB },
		{ R.layout.activity_realtime, TITLE, TABS, R.id.realtime_tab01, V, R.id.realtime_tab02, V, R.id.realtime_tab03, V,
			R.id.realtime_tab04, V, R.id.btn_refresh, IB, R.id.list_listview, ListView.class },
		{ R.layout.realtime_reply, R.id.realtime_reply_id, TV, R.id.realtime_reply_date, TV, R.id.realtime_reply_content, TV,
			R.id.realtime_reply_ico, IV, R.id.realtime_reply_add, IB },
		{ R.layout.activity_realtime_detail, TITLE, TABS, R.id.realtime_tab01, V, R.id.realtime_tab02, V, R.id.realtime_tab03, V,
			R.id.realtime_tab04, V, R.id.btn_refresh, IB, R.id.photo_prod, IV, R.id.ico_menu01_s, IV, R.id.realtime_id, TV,
			R.id.discribe, TV, R.id.realtime_ico_reply_num, TV, R.id.realtime_ico_like_num, TV, R.id.realtime_date, TV,
			R.id.realtime_btn_like, IB, R.id.realtime_btn_reply, IB, R.id.layout_add, LinearLayout.class },
		{ R.layout.detail_review_list, R.id.title_blog, TV, R.id.comment_blog, TV },
		{ R.layout.activity_guide_detail, TITLE, TABS, R.id.scrollView, ScrollView.class, R.id.progress, LinearLayout.class,
			R.id.imageLayout, RelativeLayout.class, R.id.main_image, IV, R.id.sub_title, TV, R.id.description_text, TV,
			R.id.tel_btn, IB, R.id.moreImg_btn, IB, R.id.subTitle_layout, RelativeLayout.class },
		{ R.layout.activity_youtube_list, TITLE, TABS, R.id.youtube_list, ListView.class, R.id.progress, V },
		{ R.layout.list_youtube_item, R.id.youtube_title, TV, R.id.likes, TV, R.id.views, TV, R.id.writer, TV, R.id.playtime, TV,
			R.id.thumb_image, IV },
		{ R.layout.view_gallery, R.id.linearLayout1, LinearLayout.class },
		{ R.layout.activity_shared, TITLE, TABS, R.id.email_textField, EditText.class, R.id.content_textField, EditText.class,
			R.id.send_btn, Button.class },
		{ R.layout.activity_image_gallery, TITLE, TABS, R.id.img_bg, IV, R.id.btn_pre, V, R.id.btn_next, V, R.id.curr, TV,
			R.id.last, TV, R.id.gallery_title, TV, R.id.grid_detail_title, TV },
		{ R.layout.activity_image_grid2, TITLE, TABS, R.id.grid_detail_title, TV, R.id.grid_gridview, GridView.class },
		{ R.layout.activity_image_grid, TITLE, TABS, R.id.recom_detail_title, TV, R.id.grid_gridview, GridView.class },
		{ R.layout.activity_map_view, TITLE, TABS, R.id.locationview, LocationTypeView.class, R.id.mapView, MapView.class,
			R.id.near_group, RadioGroup.class, R.id.near_01, V, R.id.near_02, V, R.id.near_03, V, R.id.near_04, V,
			R.id.near_05, RadioButton.class, R.id.near_close, IV, R.id.near_open, IV, R.id.near_item, V, R.id.olleh_distance, TV },
		{ R.layout.activity_map_navi, TITLE, TABS, R.id.mapView, MapView.class, R.id.near_bar, NearBarView.class,
			R.id.near_bar_distance1, TV },
		{ R.layout.near_bar, R.id.near_bar_location, IV },
	};

	/**
	 * Inflating against a throwaway FrameLayout with attachToRoot false lets the root's layout_*
	 * attributes be read without attaching it, and returns the layout's own root rather than the
	 * FrameLayout.
	 */
	static View inflate(int layout) {
		Context ctx = RuntimeEnvironment.getApplication();
		return LayoutInflater.from(ctx).inflate(layout, new FrameLayout(ctx), false);
	}

	/**
	 * Walks pairs as id at i and class at i+1. A nested Object[] takes one slot, is checked
	 * against the same root by recursion and is followed directly by the next id. Groups must
	 * alternate id and class, or pairs[++i] runs past the end or the casts fail.
	 */
	static void check(String where, View root, Object[] pairs) {
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i] instanceof Object[]) {
				check(where, root, (Object[]) pairs[i]);
				continue;
			}
			// findViewById searches root and all its descendants, so ids inside included or nested
			// layouts are found too.
			View v = root.findViewById((Integer) pairs[i]);
			// The entry name makes failures readable, for example "activity_main: no menu01"
			// instead of a raw integer.
			String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) pairs[i]);
			// Must come before the class check, which calls v.getClass() and would throw on null
			// instead of reporting the missing id.
			assertNotNull(where + ": no " + name, v);
			// isInstance accepts subclasses, so an ImageButton passes an IV entry because
			// ImageButton extends ImageView; only a narrower actual class would fail.
			assertTrue(where + ": " + name + " is a " + v.getClass().getSimpleName(), ((Class<?>) pairs[++i]).isInstance(v));
		}
	}

	@Test
	public void everyLayoutHoldsTheViewsItsCodeLooksUp() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Object[] row : LAYOUTS) {
			// The layout's entry name prefixes every failure message from this row.
			String name = res.getResourceEntryName((Integer) row[0]);
			// Dropping row[0] leaves only the pairs; for activity_intro the rest is empty, so that
			// layout is only checked to inflate.
			check(name, inflate((Integer) row[0]), Arrays.copyOfRange(row, 1, row.length));
		}
	}

	/** The lookups that go through a container: a row, the title bar of a list, the rating row of a spinner. */
	@Test
	public void nestedLookupsFindTheirViews() {
		// The six setting rows each contain their own title and value TextViews, searched within
		// the row so that a match in a sibling row doesn't count.
		View setting = inflate(R.layout.activity_setting);
		int[] rows = { R.id.set_list01, R.id.set_list02, R.id.set_list03, R.id.set_list04, R.id.set_list05, R.id.set_list06 };
		for (int row : rows)
			check("set_list", setting.findViewById(row), new Object[] { R.id.list_set_title, TV, R.id.list_set_value, TV });
		// Searching from the container proves that the title bar sits inside map_title, not just
		// somewhere in the layout.
		check("map_title", inflate(R.layout.activity_area_list).findViewById(R.id.map_title), TITLE);
		check("list_map_title", inflate(R.layout.activity_list).findViewById(R.id.list_map_title), TITLE);
		check("map_title", inflate(R.layout.activity_coupon_detail).findViewById(R.id.map_title), TITLE);

		// a star spinner's parent holds the five stars it sets
		View eval = inflate(R.layout.activity_more_eval_write);
		// All five rating rows share the same inner ids, so each row is searched by itself.
		int[] ratings = { R.id.layout_rating01, R.id.layout_rating02, R.id.layout_rating03, R.id.layout_rating04, R.id.layout_rating05 };
		for (int r : ratings) {
			View row = eval.findViewById(r);
			assertTrue(row.findViewById(R.id.more_eval_rating_title) instanceof TextView);
			// The stars are looked up from the spinner's parent, so they must be siblings under
			// it; placing them elsewhere in the row fails here.
			View spinnerParent = (View) row.findViewById(R.id.spinner_rating).getParent();
			check("rating row", spinnerParent, new Object[] { R.id.spinner_rating, Spinner.class, R.id.rating01, IV, R.id.rating02, IV,
					R.id.rating03, IV, R.id.rating04, IV, R.id.rating05, IV });
		}
		// the write button is placed by RelativeLayout rules next to title_icon
		int[] withButton = { R.layout.activity_realtime, R.layout.activity_realtime_detail, R.layout.activity_more_eval_write };
		for (int layout : withButton) {
			// btn_refresh's parent must be a RelativeLayout that also contains title_icon, since
			// the button is positioned relative to it.
			ViewGroup bar = (ViewGroup) inflate(layout).findViewById(R.id.btn_refresh).getParent();
			assertTrue(bar instanceof RelativeLayout);
			assertNotNull(bar.findViewById(R.id.title_icon));
		}
		// The reply row's root itself, not a child, must be a RelativeLayout.
		assertTrue(inflate(R.layout.realtime_reply) instanceof RelativeLayout);
		// the first filter is clicked to load the markers: it must be near_01 and not checked yet
		RadioGroup group = (RadioGroup) inflate(R.layout.activity_map_view).findViewById(R.id.near_group);
		// Index 0 of the group must be near_01, the button that is clicked first.
		assertEquals(R.id.near_01, group.getChildAt(0).getId());
		// -1 means no button is checked, so the first click on near_01 changes the selection
		// rather than leaving it as it is.
		assertEquals(-1, group.getCheckedRadioButtonId());
	}
}
