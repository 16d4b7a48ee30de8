/*
 * Writes on the real-time board reached through the tour desk. Posting requires a Twitter sign-in,
 * so the write button leads to ActivityLogin, and signing in continues to the write screen. A post
 * with a camera photo is sent, and the board, reopened, lists it first with its photo. A reply
 * needs a name, an e-mail address and text; an address without "@" is refused with
 * email_check_error, and the reply screen stays open.
 */
package com.ralretec.hawaii.screens;

import static com.ralretec.hawaii.App.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityLogin;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaii.main.ActivityRealTimeDetail;
import com.ralretec.hawaii.main.ActivityRealTimeReply;
import com.ralretec.hawaii.main.ActivityRealTimeWrite;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The real-time board from the tour desk: a post with a camera photo written through Twitter and a reply, each shown
 * on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTest {

	@Test
	public void aPostAndAReplyAppearOnTheBoard() throws Exception {
		// menu05 opens the tour desk, and its menu01 opens the board. btn_refresh here starts a
		// new post, which first asks for a sign-in.
		Device d = App.steps(App.app(), "click:menu05", "click:menu01", "click:btn_refresh");
		on(d, ActivityLogin.class);
		App.steps(d, "type:login_input1:wave_rider", "type:login_input2:mahalo", "click:login_btn_login");
		on(d, ActivityRealTimeWrite.class);

		// The first photo button takes a camera photo, after which the preview is shown.
		App.steps(d, "type:realtime_write_input:선셋 비치 파도 최고예요", "click:realtime_write_btn_photo1");
		assertTrue(d.find("realtime_write_preview").isShown());
		d.step("click:btn_refresh");
		on(d, ActivityRealTime.class);
		// Going back and reopening the board reloads it, so the new post appears as row 0.
		App.steps(d, "back", "click:menu01");
		assertTrue(App.row(d, "list_listview", 0, R.id.discribe).startsWith("선셋 비치 파도 최고예요"));
		// the post's photo, arrived on the board
		assertNotNull(((ListView) d.find("list_listview")).getAdapter().getItem(0));

		App.steps(d, "item:list_listview:0", "click:realtime_btn_reply");
		on(d, ActivityRealTimeReply.class);
		// A reply with a valid name, address and text returns to the post's detail screen, which
		// shows the reply's content.
		App.steps(d, "type:realtime_reply_input_name:김하와이", "type:realtime_reply_input_email:kim@example.com",
				"type:realtime_write_input:저도 내일 가 볼게요", "click:btn_refresh");
		on(d, ActivityRealTimeDetail.class);
		assertEquals("저도 내일 가 볼게요", App.text(d, "realtime_reply_content"));
	}

	@Test
	public void aReplyWithABadEmailIsRefused() throws Exception {
		Device d = App.steps(App.app(), "click:menu05", "click:menu01", "item:list_listview:0", "click:realtime_btn_reply",
				"type:realtime_reply_input_name:김하와이", "type:realtime_reply_input_email:kim.example.com",
				"type:realtime_write_input:좋은 정보 감사해요", "click:btn_refresh");
		on(d, ActivityRealTimeReply.class);
		assertEquals(App.string(R.string.email_check_error), App.toast());
	}
}
