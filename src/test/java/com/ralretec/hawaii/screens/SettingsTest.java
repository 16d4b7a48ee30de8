/*
 * Checks the settings tab's account row set_list01 and its notices row set_list04. Pressing login
 * with nothing typed is refused with login_check_id. A user name and password that are accepted
 * put the user name in the row, and linkcc on the result screen signs out again. The notice list
 * holds three entries, and opening one shows its title and date.
 */
package com.ralretec.hawaii.screens;

import static com.ralretec.hawaii.App.on;
import static com.ralretec.hawaii.App.string;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityLogin;
import com.ralretec.hawaii.main.ActivityLoginResult;
import com.ralretec.hawaii.main.ActivitySetting;
import com.ralretec.hawaii.notice.NoticeListAtivity;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's rows: signing in and out of the travel-agency account, and the notices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void signingInAndOutChangesTheLoginRow() throws Exception {
		Device d = App.steps(App.app(), "click:tab_m05");
		assertEquals(string(R.string.setting_no), value(d, "set_list01"));

		d.step("click:set_list01");
		on(d, ActivityLogin.class);
		// Login with both fields empty stays on ActivityLogin and shows the login_check_id toast.
		d.step("click:login_btn_login");
		assertEquals(string(R.string.login_check_id), App.toast());
		App.steps(d, "type:login_input1:aloha_kim", "type:login_input2:mahalo", "click:login_btn_login");
		on(d, ActivitySetting.class);
		assertEquals("aloha_kim", value(d, "set_list01"));

		d.step("click:set_list01");
		on(d, ActivityLoginResult.class);
		assertEquals("aloha_kim", App.text(d, "login_result"));
		// linkcc signs out, and the row goes back to setting_no.
		d.step("click:login_btn_linkcc");
		on(d, ActivitySetting.class);
		assertEquals(string(R.string.setting_no), value(d, "set_list01"));
	}

	@Test
	public void aNoticeOpens() throws Exception {
		Device d = App.steps(App.app(), "click:tab_m05");
		d.step("click:set_list04");
		on(d, NoticeListAtivity.class);
		// The notice list holds three entries, and the first one's title is checked.
		assertEquals(3, ((ListView) d.find("list_listview")).getAdapter().getCount());
		assertEquals("제휴 쿠폰 업데이트", App.row(d, "list_listview", 0, R.id.list_notice_text));

		// Opening row 0 shows the same title, along with its date, on the detail screen.
		d.step("item:list_listview:0");
		assertEquals("제휴 쿠폰 업데이트", App.text(d, "list_notice_detail_title"));
		assertEquals("2024.05.01", App.text(d, "list_notice_detail_date"));
	}

	/**
	 * Same result as SettingsShareJobsTest.value, but this version finds the row's list_set_value
	 * child directly and reads its text.
	 */
	static String value(Device d, String row) {
		return ((TextView) d.find(row).findViewById(R.id.list_set_value)).getText().toString();
	}
}
