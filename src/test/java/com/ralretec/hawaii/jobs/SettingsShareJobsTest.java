/*
 * Drives the settings tab and a place's share screen through scripted taps and typing on a Device.
 * Each step is checked by the activity on top, a row's value, the latest toast or the intent
 * handed to another app (leftApp). For the Twitter sign-in, the pair settings_tw / mahalo is
 * accepted and any other password is refused. Sign-in state is kept in static fields of
 * ActivityLogin and in the "ActivityLogin" shared preferences, so the After hook blanks the static
 * IDs and each test begins signed out.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralretec.hawaii.guide.SNSnEmailShared;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityContentGuide;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityLogin;
import com.ralretec.hawaii.main.ActivityLoginResult;
import com.ralretec.hawaii.main.ActivitySendOpinion;
import com.ralretec.hawaii.main.ActivitySetInfo;
import com.ralretec.hawaii.main.ActivitySetting;
import com.ralretec.hawaii.utill.EventNotiDialog;
import com.ralretec.hawaiipaid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings rows (the Twitter account, opinion, guide, info) and sharing a place. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareJobsTest {

	/**
	 * The static IDs outlive every activity instance, so they are reset to empty strings after
	 * each test; without this, a later test could start already signed in to Twitter or the other
	 * account.
	 */
	@After
	public void signedOut() {
		ActivityLogin.twit_id = "";
		ActivityLogin.hana_id = "";
	}

	/**
	 * Finds a settings row by its id name and returns the text of its list_set_value child; a row
	 * nobody is signed in to shows the setting_no string.
	 */
	static String value(Device d, String row) {
		return text(d.find(row), R.id.list_set_value);
	}

	/** The Twitter row signs in through Twitter and out again; a wrong password is refused. */
	@Test
	public void twitterAccountSignsInAndOut() throws Exception {
		Device d = app("click:tab_m05");
		// Before any sign-in, the Twitter row reads as not signed in.
		assertEquals(string(R.string.setting_no), value(d, "set_list02"));
		d.step("click:set_list02");
		on(d, ActivityLogin.class);
		assertEquals(string(R.string.login_twitter), text(d, "title_text"));
		// This user name and password pair is accepted, so the login screen closes back to
		// ActivitySetting and the row shows the user name.
		steps(d, "type:login_input1:settings_tw", "type:login_input2:mahalo", "click:login_btn_login");
		on(d, ActivitySetting.class);
		assertEquals("settings_tw", value(d, "set_list02"));

		d.step("click:set_list02");
		on(d, ActivityLoginResult.class);
		assertEquals("settings_tw", text(d, "login_result"));
		// The result screen receives the password as the "pw" extra of its own intent, not only
		// the user name.
		assertEquals("mahalo", d.top().getIntent().getStringExtra("pw"));
		// linkcc signs out: the row goes back to setting_no, and the stored "getToken" entry is
		// removed rather than left stale, so the lookup gives its null default.
		d.step("click:login_btn_linkcc");
		on(d, ActivitySetting.class);
		assertEquals(string(R.string.setting_no), value(d, "set_list02"));
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", 0).getString("getToken", null));

		d.step("click:set_list02");
		// The same user name with another password keeps ActivityLogin on top, and the login_fail
		// toast reports the refusal.
		steps(d, "type:login_input1:settings_tw", "type:login_input2:aloha", "click:login_btn_login");
		on(d, ActivityLogin.class);
		assertEquals(string(R.string.login_fail), toast());
	}

	/** The opinion goes to the mail app (not empty), the guide lists how to use the app, the info shows the policy. */
	@Test
	public void opinionGuideAndInfo() throws Exception {
		Device d = app("click:tab_m05");
		d.step("click:set_list03");
		on(d, ActivitySendOpinion.class);
		// Sending with every field empty is refused with the insert_opinion toast, and the opinion
		// screen stays open.
		d.step("click:btn_refresh");
		assertEquals(string(R.string.insert_opinion), toast());
		steps(d, "type:send_opinion_input_name:김하와이", "type:opinion_write_email:kim@example.com",
				"type:opinion_write_input:지도에 버스 정류장도 보여 주세요", "click:btn_refresh");
		on(d, ActivitySetting.class);
		// The mail body is the opinion, a blank line, then the name and the e-mail address joined
		// by a space.
		assertEquals(Intent.ACTION_SEND, d.leftApp.getAction());
		assertEquals("지도에 버스 정류장도 보여 주세요\n\n김하와이 kim@example.com", d.leftApp.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(string(R.string.opinion_result), toast());

		d.step("click:set_list05");
		on(d, ActivityContentGuide.class);
		// The row count must equal the length of the guide string array, and row 1 must match
		// element 1, so both count and order are checked.
		String[] guide = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arr_content_guide);
		assertEquals(guide.length, count(d, "list_listview"));
		assertEquals(guide[1], text(row(d, "list_listview", 1), android.R.id.text1));

		steps(d, "back");
		d.step("click:set_list06");
		on(d, ActivitySetInfo.class);
		// The info screen's title comes in as the "title" extra and equals element 5 of
		// arr_setting.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.arr_setting)[5],
				d.top().getIntent().getStringExtra("title"));
		// The version line is the app_version string, a space and the version name.
		assertEquals(string(R.string.app_version) + " 1.0", text(d, "versionName"));
		// Tapping the text opens the policy as an EventNotiDialog; its positive button dismisses
		// it, so no dialog is left.
		d.step("click:text");
		assertTrue(d.dialog() instanceof EventNotiDialog);
		assertEquals("개인정보 처리방침", text(d, "noti_title"));
		d.step("dialog:positive");
		assertNull(d.dialog());
	}

	/** A place shared on Twitter (signing in first; the same text twice is refused), on Facebook and by e-mail. */
	@Test
	public void placeSharedOnTwitterFacebookAndByEmail() throws Exception {
		// Opens the first place in the second area under menu01. In the share dialog, choices 0, 1
		// and 2 pick Twitter, Facebook and e-mail.
		Device d = app("click:menu01", "item:area_listview:1", "item:list_listview:0");
		steps(d, "click:share_btn", "dialog:0");
		on(d, SNSnEmailShared.class);
		// Sending to Twitter while signed out leads to ActivityLogin first. After signing in, the
		// share screen returns, and the next send succeeds and closes back to the detail view.
		d.step("click:send_btn");
		on(d, ActivityLogin.class);
		steps(d, "type:login_input1:share_tw", "type:login_input2:mahalo", "click:login_btn_login");
		on(d, SNSnEmailShared.class);
		d.step("click:send_btn");
		on(d, ActivityDetailView.class);
		assertEquals(string(R.string.success_twit), toast());

		// Sending the same text a second time is refused with sns_duplicate and the share screen
		// stays open, which is why back comes before the Facebook share.
		steps(d, "click:share_btn", "dialog:0", "click:send_btn");
		on(d, SNSnEmailShared.class);
		assertEquals(string(R.string.sns_duplicate), toast());

		d.step("back");
		steps(d, "click:share_btn", "dialog:1");
		on(d, SNSnEmailShared.class);
		d.step("click:send_btn");
		on(d, ActivityDetailView.class);
		assertEquals(string(R.string.success_facebook), toast());
		// A successful Facebook share leaves a non-empty ACCESS_TOKEN in the "Facebook"
		// preferences.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Facebook", 0).getString("ACCESS_TOKEN", "")
				.isEmpty());

		// e-mail: the text goes to the mail app, addressed as typed, and the screen reports and closes
		steps(d, "click:share_btn", "dialog:2", "type:email_textField:friend@mail.example");
		// The text is read before sending, so the mail intent's body can be compared with exactly
		// what the screen showed.
		String shared = text(d, "content_textField");
		d.step("click:send_btn");
		on(d, ActivityDetailView.class);
		assertEquals(Intent.ACTION_SENDTO, d.leftApp.getAction());
		// The typed address becomes the mailto data of an ACTION_SENDTO intent.
		assertEquals("mailto:friend@mail.example", d.leftApp.getDataString());
		assertEquals(shared, d.leftApp.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(string(R.string.success_email), toast());
	}
}
