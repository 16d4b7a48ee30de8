package com.ralretec.hawaii.jobs;

import static com.ralretec.hawaii.App.app;
import static com.ralretec.hawaii.App.count;
import static com.ralretec.hawaii.App.on;
import static com.ralretec.hawaii.App.row;
import static com.ralretec.hawaii.App.steps;
import static com.ralretec.hawaii.App.string;
import static com.ralretec.hawaii.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityCoupon;
import com.ralretec.hawaii.main.ActivityCouponDetail;
import com.ralretec.hawaii.main.ActivityCouponList;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupons, today's special goods, My Pocket's favourites and downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DeskPocketJobsTest {

	/**
	 * The coupon kinds with their counts; the lodge kind's coupon in full, and its place; a coupon with a barcode
	 * shows the barcode in place of the plain coupon.
	 */
	@Test
	public void couponKindsALodgeCouponAndABarcode() throws Exception {
		Device d = app("click:menu05", "click:menu05");
		on(d, ActivityCoupon.class);
		// Each coupon kind's title carries its coupon count in parentheses, in this order.
		String[] kinds = { "맛집 (3)", "즐길거리 (2)", "숙박 (1)" };
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], text(row(d, "list_listview", i), R.id.list_coupon_title));
		}

		// Position 2 is the lodge kind, which holds one coupon.
		d.step("item:list_listview:2");
		on(d, ActivityCouponList.class);
		assertEquals(1, count(d, "list_listview"));
		d.step("item:list_listview:0");
		on(d, ActivityCouponDetail.class);
		assertEquals("와이키키 비치 호텔", text(d, "detail_title"));
		assertEquals("조식 뷔페 20% 할인", text(d, "coupon_title"));
		// startsWith, because further coupon text follows the number and validity lines.
		assertTrue(text(d, "coupon_until_date").startsWith("쿠폰 번호 : CPN1004\n사용 기간 : 2024.05.01 ~ 2024.12.31\n"));
		d.step("click:show_detail_btn");
		// show_detail_btn must make the detailed coupon layout visible.
		assertTrue(d.find("coupon_layout_detail").isShown());
		assertTrue(text(d, "coupon_until_date_detail").endsWith("조식 뷔페를 20% 할인해 드립니다."));
		d.step("click:coupon_detail_button");
		on(d, ActivityDetailView.class);
		// coupon_detail_button opens the coupon's place by its code.
		assertEquals("H010001", d.top().getIntent().getStringExtra("detailCode"));
		assertEquals("와이키키 비치 호텔", text(d, "detail_title"));
		// The rating text ends with the review count in parentheses.
		assertTrue(text(d, "rating_num").endsWith("(2)"));

		// Three Backs return to the coupon kinds list, then position 0 opens the food kind.
		steps(d, "back", "back", "back", "item:list_listview:0");
		on(d, ActivityCouponList.class);
		// The row is found by name rather than a fixed index, so the order of the list doesn't
		// matter.
		d.step("item:list_listview:" + names(d).indexOf("코나 커피 라운지"));
		on(d, ActivityCouponDetail.class);
		// For a barcode coupon the barcode layout is shown and the plain coupon layout is hidden.
		assertTrue(d.find("barcode_coupon_layout").isShown());
		assertFalse(d.find("coupon_layout").isShown());
		assertEquals(string(R.string.jeju_branch_phonenum), text(d, "barcode_title"));
	}

	/** Today's special goods from the tour desk; a row opens its page in the browser, marked with the app. */
	@Test
	public void specialGoodsOpenInTheBrowser() throws Exception {
		Device d = app("click:menu05", "click:menu04");
		assertEquals(4, count(d, "guide_list"));
		assertEquals("하와이 허니문 오아후 4박 6일 (노스쇼어 투어 포함)", text(row(d, "guide_list", 1), R.id.special_goods_title));
		d.step("item:guide_list:1");
		// leftApp is the intent that took the user out of the app; its URL carries the package
		// code and the cp_info marker.
		assertEquals(Intent.ACTION_VIEW, d.leftApp.getAction());
		assertEquals("http://m.tour-agency.example/package/detail.asp?pkg_code=HPP1002&cp_info=APP0010",
				d.leftApp.getDataString());
	}

	/** A place made a favourite is listed on My Pocket's favourites tab, and opens from there. */
	@Test
	public void favouriteListedAndOpened() throws Exception {
		// Sorting by btn_alpha fixes which place is row 2 before it is made a favourite; then the
		// test goes back and opens My Pocket's favourites tab.
		Device d = app("click:menu01", "item:area_listview:1", "click:btn_alpha", "item:list_listview:2",
				"click:btn_favorite", "back", "item:list_listview:0", "click:tab_m03", "click:mypocket_tab_02");
		assertEquals(1, count(d, "list_listview"));
		assertEquals("서울가든 와이키키", text(row(d, "list_listview", 0), R.id.detail_title));
		d.step("item:list_listview:0");
		on(d, ActivityDetailView.class);
		assertEquals("서울가든 와이키키", text(d, "detail_title"));
		// The favourite button shows as selected when the place is opened from the favourites
		// list.
		assertTrue(d.find("btn_favorite").isSelected());
	}

	/** The downloads tab left while it loads, its progress cancelled and the latest tab chosen: that tab keeps its list. */
	@Test
	public void downloadsTabLeftWhileLoading() throws Exception {
		Device d = app("click:tab_m03");
		// the taps and Back come before the summary has loaded
		d.find("mypocket_tab_03").performClick();
		// Cancelling the progress dialog stands for Back pressed during the load.
		d.dialog().cancel();
		d.find("mypocket_tab_01").performClick();
		// Lets the pending work finish, so a late downloads result would have had its chance to
		// replace the list.
		d.settle();
		// The latest tab's place adapter must still be in place, and the empty-state container
		// must be empty.
		assertTrue(((ListView) d.find("list_listview")).getAdapter() instanceof CustomListAdapterDetail);
		assertEquals(0, ((LinearLayout) d.find("layout_mypocket_empty")).getChildCount());
	}

	/** The names of the places a list shows. */
	static List<String> names(Device d) {
		// Cast without unwrapping, so this only works on a list whose adapter is the
		// CustomListAdapterDetail itself.
		CustomListAdapterDetail places = (CustomListAdapterDetail) ((ListView) d.find("list_listview")).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < places.getCount(); i++) {
			names.add(places.getXmlData(i).sector.get("NAME"));
		}
		return names;
	}
}
