package com.ralretec.hawaii.jobs2;

import static com.ralretec.hawaii.App.app;
import static com.ralretec.hawaii.App.count;
import static com.ralretec.hawaii.App.on;
import static com.ralretec.hawaii.App.row;
import static com.ralretec.hawaii.App.steps;
import static com.ralretec.hawaii.App.string;
import static com.ralretec.hawaii.App.text;
import static com.ralretec.hawaii.App.toast;
import static com.ralretec.hawaii.App.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRealTime;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityMoreEval;
import com.ralretec.hawaii.main.ActivityMoreEvalWrite;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaii.main.ActivityRealTimeDetail;
import com.ralretec.hawaii.main.ActivityRealTimeReply;
import com.ralretec.hawaii.slips.CouponShareSlipsTest;
import com.ralretec.hawaiipaid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 7 and 10: a place's reviews (read, written with ratings and a photo, refused), the real-time board. */
@RunWith(RobolectricTestRunner.class)
public class ReviewBoardJobsTest {

	/** A restaurant's reviews in full, then one written there with its five ratings and a camera photo. */
	@Test
	public void reviewsReadAndWrittenWithRatingsAndAPhoto() throws Exception {
		Device d = app("click:menu01", "item:area_listview:1", "item:list_listview:0", "click:eval_btn_more_or");
		on(d, ActivityMoreEval.class);
		int reviews = count(d, "list_listview");
		View oldest = row(d, "list_listview", reviews - 1);
		assertEquals("김하나", text(oldest, R.id.eval_id));
		assertEquals("2024.04.12", text(oldest, R.id.eval_time));
		assertEquals("총점 5.0  맛 4.0  서비스 4.5  가격 5.0  분위기 4.5", text(oldest, R.id.eval_point_detail));

		d.step("click:btn_refresh");
		on(d, ActivityMoreEvalWrite.class);
		// a card in the phone, and the media scanner the camera intent asks for its file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(CouponShareSlipsTest.MediaScanner.class, MediaStore.AUTHORITY);
		d.step("click:realtime_write_btn_photo1");
		Intent camera = d.leftApp;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(d.top()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		d.settle();
		assertTrue(d.find("realtime_write_preview").isShown());

		d.step("type:input_eval_write:창가 자리는 예약하고 가세요");
		int[] rows = { R.id.layout_rating01, R.id.layout_rating02, R.id.layout_rating03, R.id.layout_rating04,
				R.id.layout_rating05 };
		int[] picks = { 8, 7, 9, 6, 10 };
		for (int i = 0; i < rows.length; i++) {
			((Spinner) d.top().findViewById(rows[i]).findViewById(R.id.spinner_rating)).setSelection(picks[i]);
		}
		d.step("click:btn_refresh");

		on(d, ActivityMoreEval.class);
		assertEquals(string(R.string.add_eval), toast());
		assertEquals(reviews + 1, count(d, "list_listview"));
		assertEquals("창가 자리는 예약하고 가세요", text(row(d, "list_listview", 0), R.id.eval_comment));
		assertEquals("총점 4.0  맛 3.5  서비스 4.5  가격 3.0  분위기 5.0", text(row(d, "list_listview", 0), R.id.eval_point_detail));
		// the review names the photo as the upload stand-in stored it
		XmlData written = (XmlData) ((ListView) d.find("list_listview")).getAdapter().getItem(0);
		assertTrue(written.sector.get("FILE_NAME"), written.sector.get("FILE_NAME").matches("T\\d+_\\d+\\.jpg"));
	}

	/** A review without its rating is kept back by the screen; one of spaces only is refused by the CMS. */
	@Test
	public void refusedReviewsStayUnwritten() throws Exception {
		Device d = app("click:menu02", "item:area_listview:1", "item:list_listview:0");
		String rating = text(d, "rating_num");
		steps(d, "click:write_appraisal", "type:input_eval_write:바람이 시원해요", "click:btn_refresh");
		on(d, ActivityMoreEvalWrite.class);
		assertEquals(string(R.string.item_check_error), toast());

		steps(d, "type:input_eval_write:   ", "item:spinner_rating:6", "click:btn_refresh");
		on(d, ActivityMoreEvalWrite.class);
		assertEquals(string(R.string.eval_fail), toast());

		steps(d, "click:btn_favorite");
		on(d, ActivityDetailView.class);
		assertEquals(rating, text(d, "rating_num"));
	}

	/** The board's posts (memo_id/memo_type), the "more" row left out. */
	static List<String> posts(Device d) {
		Adapter a = ((ListView) d.find("list_listview")).getAdapter();
		CustomListAdapterRealTime board = (CustomListAdapterRealTime) (a instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < board.getCount(); i++) {
			ids.add(board.getXmlData(i).sector.get("memo_id") + "/" + board.getXmlData(i).sector.get("memo_type"));
		}
		return ids;
	}

	/** The board's row of a post, scrolled into view. */
	static View shown(Device d, int position) throws Exception {
		ListView board = (ListView) d.find("list_listview");
		board.setSelection(position);
		d.settle();
		return board.getChildAt(position - board.getFirstVisiblePosition());
	}

	/** All posts, a page at a time with the "more" row; a theme tab shows only its posts; Back returns to all. */
	@Test
	public void boardTabsAndMore() throws Exception {
		Device d = app("click:menu05", "click:menu01");
		on(d, ActivityRealTime.class);
		List<String> all = posts(d);
		assertEquals(20, all.size());
		assertEquals(1, ((ListView) d.find("list_listview")).getFooterViewsCount());

		touch(d, "realtime_tab02");
		List<String> food = posts(d);
		assertTrue(food.size() > 1);
		for (String post : food) {
			assertTrue(post, post.endsWith("/4"));
		}
		assertEquals(0, ((ListView) d.find("list_listview")).getFooterViewsCount());

		d.step("back");
		on(d, ActivityRealTime.class);
		assertEquals(all, posts(d));
		d.step("item:list_listview:20");
		List<String> more = posts(d);
		assertTrue(more.size() > 20);
		assertEquals(all, more.subList(0, 20));
		assertEquals(more.size(), new HashSet<String>(more).size());
	}

	/**
	 * A post's replies, one a reply to another; a like counts once; a reply to a reply shows under it, and the
	 * board's row takes the new counts.
	 */
	@Test
	public void postLikedOnceAndRepliedTo() throws Exception {
		Device d = app("click:menu05", "click:menu01");
		int at = posts(d).indexOf("104/4");
		String likes = text(shown(d, at), R.id.realtime_ico_like_num);
		d.step("item:list_listview:" + at);
		on(d, ActivityRealTimeDetail.class);
		LinearLayout replies = (LinearLayout) d.find("layout_add");
		assertEquals(1, replies.getChildCount());
		assertEquals("레몬 버터 새우도 맛있어요.", text(replies.getChildAt(0), R.id.realtime_reply_content));

		d.step("click:realtime_btn_like");
		assertEquals(string(R.string.ok_recom), toast());
		String liked = String.valueOf(Integer.parseInt(likes) + 1);
		assertEquals(liked, text(d, "realtime_ico_like_num"));
		d.step("click:realtime_btn_like");
		assertEquals(string(R.string.already_recom), toast());
		assertEquals(liked, text(d, "realtime_ico_like_num"));

		replies.getChildAt(0).findViewById(R.id.realtime_reply_add).performClick();
		d.settle();
		on(d, ActivityRealTimeReply.class);
		assertEquals(string(R.string.realtime_reply_add_write), text(d, "realtime_reply_title"));
		steps(d, "type:realtime_reply_input_name:이하와이", "type:realtime_reply_input_email:lee@example.com",
				"type:realtime_write_input:갈릭 새우가 더 맛있었어요", "click:btn_refresh");
		on(d, ActivityRealTimeDetail.class);
		replies = (LinearLayout) d.find("layout_add");
		assertEquals(2, replies.getChildCount());
		assertEquals("갈릭 새우가 더 맛있었어요", text(replies.getChildAt(1), R.id.realtime_reply_content));
		assertTrue(replies.getChildAt(1).findViewById(R.id.realtime_reply_ico).isShown());
		assertFalse(replies.getChildAt(1).findViewById(R.id.realtime_reply_add).isShown());

		d.step("back");
		on(d, ActivityRealTime.class);
		ListView board = (ListView) d.find("list_listview");
		View post = board.getChildAt(at - board.getFirstVisiblePosition());
		assertEquals(liked, text(post, R.id.realtime_ico_like_num));
		assertEquals("2", text(post, R.id.realtime_ico_reply_num));
	}
}
