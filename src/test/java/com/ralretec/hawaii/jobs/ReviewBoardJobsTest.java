/*
 * Checks a place's evaluations and the real-time board through the static helpers of App: app and
 * steps run step strings, on names the expected screen, and count, row, text, toast and string
 * read what is shown. Evaluations are read, written with five rating dialogs and a photo from the
 * album or the camera, or refused with a toast. The board tests use posts to unwrap the ListView's
 * HeaderViewListAdapter and read each post's memo_id and memo_type straight from
 * CustomListAdapterRealTime. They cover tabs, the "more" footer row, likes counted once, replies
 * to replies, and the older board screen. CmsSite.addRealTimeReply seeds data before the app
 * starts.
 */
package com.ralretec.hawaii.jobs;

import static com.ralretec.hawaii.App.app;
import static com.ralretec.hawaii.App.count;
import static com.ralretec.hawaii.App.on;
import static com.ralretec.hawaii.App.row;
import static com.ralretec.hawaii.App.steps;
import static com.ralretec.hawaii.App.string;
import static com.ralretec.hawaii.App.text;
import static com.ralretec.hawaii.App.toast;
import static org.junit.Assert.assertArrayEquals;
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

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRealTime;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityMoreEval;
import com.ralretec.hawaii.main.ActivityMoreEvalWrite;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaii.main.ActivityRealTimeDetail;
import com.ralretec.hawaii.main.ActivityRealTimeReply;
import com.ralretec.hawaii.main.ActivityRealTime_back;
import com.ralretec.hawaii.standin.CmsSite;
import com.ralretec.hawaiipaid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A place's reviews (read, written with ratings and a photo, refused), the real-time board. */
@RunWith(RobolectricTestRunner.class)
public class ReviewBoardJobsTest {

	/** A restaurant's reviews in full, then one written there with its five ratings and a photo from the album. */
	@Test
	public void reviewsReadAndWrittenWithRatingsAndAPhoto() throws Exception {
		// Opens the first place of the second sector in the first place menu, then its full
		// evaluation list.
		Device d = app("click:menu01", "item:area_listview:1", "item:list_listview:0", "click:eval_btn_more_or");
		on(d, ActivityMoreEval.class);
		int reviews = count(d, "list_listview");
		// The list is newest first, so its last row is the oldest entry.
		View oldest = row(d, "list_listview", reviews - 1);
		assertEquals("김하나", text(oldest, R.id.eval_id));
		assertEquals("2024.04.12", text(oldest, R.id.eval_time));
		assertEquals("총점 5.0  맛 4.0  서비스 4.5  가격 5.0  분위기 4.5", text(oldest, R.id.eval_point_detail));

		// The list's refresh button opens the write screen; the second photo button picks from the
		// album with ACTION_GET_CONTENT, and the preview is shown once the photo comes back.
		steps(d, "click:btn_refresh", "click:realtime_write_btn_photo2");
		on(d, ActivityMoreEvalWrite.class);
		assertEquals(Intent.ACTION_GET_CONTENT, d.leftApp.getAction());
		assertTrue(d.find("realtime_write_preview").isShown());
		// The album file's bytes are kept so the last assert can show that attaching the photo
		// left them unchanged.
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg");
		byte[] picked = Files.readAllBytes(album.toPath());

		// Each rating layout opens a dialog, and "dialog:n" picks item n, which scores n/2: 8
		// gives total 4.0, 7 taste 3.5, 9 service 4.5, 6 price 3.0 and 10 mood 5.0.
		steps(d, "type:input_eval_write:창가 자리는 예약하고 가세요", "click:layout_rating01", "dialog:8", "click:layout_rating02",
				"dialog:7", "click:layout_rating03", "dialog:9", "click:layout_rating04", "dialog:6", "click:layout_rating05",
				"dialog:10", "click:btn_refresh");

		on(d, ActivityMoreEval.class);
		assertEquals(string(R.string.add_eval), toast());
		// The new entry is added at row 0, with one more row than before.
		assertEquals(reviews + 1, count(d, "list_listview"));
		assertEquals("창가 자리는 예약하고 가세요", text(row(d, "list_listview", 0), R.id.eval_comment));
		assertEquals("총점 4.0  맛 3.5  서비스 4.5  가격 3.0  분위기 5.0", text(row(d, "list_listview", 0), R.id.eval_point_detail));
		// the review names the photo as the upload stand-in stored it
		XmlData written = (XmlData) ((ListView) d.find("list_listview")).getAdapter().getItem(0);
		// FILE_NAME must look like T<digits>_<digits>.jpg; the assert message shows the actual
		// name.
		assertTrue(written.sector.get("FILE_NAME"), written.sector.get("FILE_NAME").matches("T\\d+_\\d+\\.jpg"));
		// the album's own photo stays as it was
		assertArrayEquals(picked, Files.readAllBytes(album.toPath()));
	}

	/** A review without its rating is kept back by the screen; one of spaces only is refused by the CMS. */
	@Test
	public void refusedReviewsStayUnwritten() throws Exception {
		Device d = app("click:menu02", "item:area_listview:1", "item:list_listview:0");
		// The place's rating is kept so the end of the test can show that neither refused attempt
		// changed it.
		String rating = text(d, "rating_num");
		// Without a rating the screen refuses with item_check_error and stays open.
		steps(d, "click:write_appraisal", "type:input_eval_write:바람이 시원해요", "click:btn_refresh");
		on(d, ActivityMoreEvalWrite.class);
		assertEquals(string(R.string.item_check_error), toast());

		// Text of spaces only, with a rating, is sent but refused with eval_fail, and the write
		// screen stays.
		steps(d, "type:input_eval_write:   ", "click:layout_rating01", "dialog:6", "click:btn_refresh");
		on(d, ActivityMoreEvalWrite.class);
		assertEquals(string(R.string.eval_fail), toast());

		steps(d, "click:btn_favorite");
		on(d, ActivityDetailView.class);
		assertEquals(rating, text(d, "rating_num"));
	}

	/** A photo shot and then deleted before posting the review is neither uploaded nor rewritten. */
	@Test
	public void deletedReviewPhotoIsNotUploaded() throws Exception {
		Device d = app("click:menu02", "item:area_listview:1", "item:list_listview:0", "click:write_appraisal",
				"click:realtime_write_btn_photo1");
		// The camera intent's EXTRA_OUTPUT names the photo file; reading it fails unless the file
		// exists.
		File photo = new File(((Uri) d.leftApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] shot = Files.readAllBytes(photo.toPath());
		// The delete icon drops the attached photo before posting, so the file's bytes must come
		// out unchanged.
		steps(d, "click:realtime_ico_del", "type:input_eval_write:전망이 좋아요", "click:layout_rating01", "dialog:8",
				"click:btn_refresh");
		on(d, ActivityMoreEval.class);
		assertArrayEquals(shot, Files.readAllBytes(photo.toPath()));
	}

	/** A photo from a camera that answers with extras (a thumbnail) is attached and uploaded with the review. */
	@Test
	public void shotReviewPhotoIsUploaded() throws Exception {
		Device d = app("click:menu02", "item:area_listview:1", "item:list_listview:0", "click:write_appraisal");
		ActivityMoreEvalWrite write = (ActivityMoreEvalWrite) d.top();
		// The camera is driven by hand: the click starts it for a result, a 480x640 JPEG is
		// written to its output, and the result comes back with a 48x64 thumbnail in "data".
		write.findViewById(R.id.realtime_write_btn_photo1).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
		Bitmap shot = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(shot, 48, 64, true)));
		steps(d, "type:input_eval_write:전망이 좋아요", "click:layout_rating01", "dialog:8", "click:btn_refresh");
		on(d, ActivityMoreEval.class);
		XmlData written = (XmlData) ((ListView) d.find("list_listview")).getAdapter().getItem(0);
		// String.valueOf turns a missing FILE_NAME into "null", which fails the match instead of
		// throwing.
		assertTrue(written.sector.get("FILE_NAME"), String.valueOf(written.sector.get("FILE_NAME")).matches("T\\d+_\\d+\\.jpg"));
	}

	/** The board's posts (memo_id/memo_type), the "more" row left out. */
	static List<String> posts(Device d) {
		Adapter a = ((ListView) d.find("list_listview")).getAdapter();
		// With a footer row, the ListView wraps its adapter in a HeaderViewListAdapter; unwrapping
		// it keeps the "more" row out of the posts.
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
		// Children are numbered from the first visible row; for example, position 12 with row 10
		// first visible is child 2.
		return board.getChildAt(position - board.getFirstVisiblePosition());
	}

	/** All posts, a page at a time with the "more" row; each theme tab shows only its posts; Back returns through them to all. */
	@Test
	public void boardTabsAndMore() throws Exception {
		Device d = app("click:menu05", "click:menu01");
		on(d, ActivityRealTime.class);
		List<String> all = posts(d);
		// The first page has 20 posts and one footer, the "more" row.
		assertEquals(20, all.size());
		assertEquals(1, ((ListView) d.find("list_listview")).getFooterViewsCount());

		d.step("click:realtime_tab02");
		List<String> food = posts(d);
		assertTrue(food.size() > 1);
		for (String post : food) {
			// The second tab shows only posts of type 4 and has no "more" footer.
			assertTrue(post, post.endsWith("/4"));
		}
		assertEquals(0, ((ListView) d.find("list_listview")).getFooterViewsCount());
		d.step("click:realtime_tab03");
		assertTrue(posts(d).size() > 1);
		for (String post : posts(d)) {
			assertTrue(post, post.endsWith("/13"));
		}
		d.step("back");

		// Two Backs return through the tabs to the whole list, with the same 20 posts as before.
		d.step("back");
		on(d, ActivityRealTime.class);
		assertEquals(all, posts(d));
		// Position 20 is the footer after posts 0 to 19; it appends more posts after the first 20,
		// with no post repeated.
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
		// The like count is read from the board's row before the post is opened.
		String likes = text(shown(d, at), R.id.realtime_ico_like_num);
		d.step("item:list_listview:" + at);
		on(d, ActivityRealTimeDetail.class);
		LinearLayout replies = (LinearLayout) d.find("layout_add");
		assertEquals(1, replies.getChildCount());
		assertEquals("레몬 버터 새우도 맛있어요.", text(replies.getChildAt(0), R.id.realtime_reply_content));

		d.step("click:realtime_btn_like");
		assertEquals(string(R.string.ok_recom), toast());
		// A like adds one; the second like is refused with already_recom and leaves the count as
		// it was.
		String liked = String.valueOf(Integer.parseInt(likes) + 1);
		assertEquals(liked, text(d, "realtime_ico_like_num"));
		d.step("click:realtime_btn_like");
		assertEquals(string(R.string.already_recom), toast());
		assertEquals(liked, text(d, "realtime_ico_like_num"));

		// The first reply's add button opens the reply screen for a reply to that reply; settle
		// lets the screen start.
		replies.getChildAt(0).findViewById(R.id.realtime_reply_add).performClick();
		d.settle();
		on(d, ActivityRealTimeReply.class);
		assertEquals(string(R.string.realtime_reply_add_write), text(d, "realtime_reply_title"));
		steps(d, "type:realtime_reply_input_name:이하와이", "type:realtime_reply_input_email:lee@example.com",
				"type:realtime_write_input:갈릭 새우가 더 맛있었어요", "click:btn_refresh");
		on(d, ActivityRealTimeDetail.class);
		replies = (LinearLayout) d.find("layout_add");
		// The new reply shows second, under the one it answers, with the reply icon shown and no
		// add button of its own.
		assertEquals(2, replies.getChildCount());
		assertEquals("갈릭 새우가 더 맛있었어요", text(replies.getChildAt(1), R.id.realtime_reply_content));
		assertTrue(replies.getChildAt(1).findViewById(R.id.realtime_reply_ico).isShown());
		assertFalse(replies.getChildAt(1).findViewById(R.id.realtime_reply_add).isShown());

		d.step("back");
		on(d, ActivityRealTime.class);
		ListView board = (ListView) d.find("list_listview");
		// Back on the board, the post's row shows the new like count and two replies.
		View post = board.getChildAt(at - board.getFirstVisiblePosition());
		assertEquals(liked, text(post, R.id.realtime_ico_like_num));
		assertEquals("2", text(post, R.id.realtime_ico_reply_num));
	}

	/** A post the CMS sent without its like count is liked from none to one. */
	@Test
	public void postWithoutItsLikeCountLiked() throws Exception {
		Device d = app("click:menu05", "click:menu01");
		int at = posts(d).indexOf("101/4");
		ListView board = (ListView) d.find("list_listview");
		((CustomListAdapterRealTime) ((HeaderViewListAdapter) board.getAdapter()).getWrappedAdapter()).getXmlData(at).sector
				.remove("recommend");
		steps(d, "item:list_listview:" + at, "click:realtime_btn_like");
		on(d, ActivityRealTimeDetail.class);
		assertEquals(string(R.string.ok_recom), toast());
		assertEquals("1", text(d, "realtime_ico_like_num"));
	}

	/** After a "more" page, another tab shows its own posts from the first. */
	@Test
	public void tabAfterMoreShowsItsPosts() throws Exception {
		Device d = app("click:menu05", "click:menu01", "item:list_listview:20", "click:realtime_tab03");
		// Switching tab after a "more" page must not raise the internet error toast.
		assertFalse(string(R.string.internet_check_error).equals(toast()));
		assertTrue(posts(d).size() > 1);
		for (String post : posts(d)) {
			assertTrue(post, post.endsWith("/13"));
		}
	}

	/**
	 * The older board screen: a post opened with its four replies, liked, its reply button for that post, and Back to
	 * the whole list without the replies.
	 */
	@Test
	public void olderBoardPostRepliedToAndLeft() throws Exception {
		for (int i = 1; i <= 4; i++) {
			// Four replies to post 103 are stored before the app starts.
			CmsSite.addRealTimeReply("103", "0", "김하와이", "답글 " + i);
		}
		Device d = app();
		// The older board screen is started from the screen on top and comes up after settle.
		d.top().startActivity(new Intent(d.top(), ActivityRealTime_back.class));
		d.settle();
		on(d, ActivityRealTime_back.class);
		List<String> all = posts(d);
		d.step("item:list_listview:" + all.indexOf("103/13"));
		ListView board = (ListView) d.find("list_listview");
		// The post opens inside the same list, which then holds four footer views, one for each
		// seeded reply.
		assertEquals(4, board.getFooterViewsCount());

		// After two clicks on the reply button, the reply screen on top is for post 103.
		steps(d, "click:realtime_btn_reply", "click:realtime_btn_reply");
		on(d, ActivityRealTimeReply.class);
		assertEquals("103", d.top().getIntent().getStringExtra("memo_id"));
		steps(d, "back", "click:realtime_btn_like");
		assertEquals(string(R.string.ok_recom), toast());

		d.step("back");
		on(d, ActivityRealTime_back.class);
		// Back on the older board, the list returns to a single footer and the same posts as
		// before.
		assertEquals(1, board.getFooterViewsCount());
		assertEquals(all, posts(d));
	}
}
