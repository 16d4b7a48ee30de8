package com.ralretec.hawaii.screens2;

import static com.ralretec.hawaii.App.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.downloaded.InforDownloadedDataActivity;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityDownloadList;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Pocket's downloads: a sector downloaded whole shows up offline, and can be deleted again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void aDownloadedSectorShowsUpOffline() throws Exception {
		Device d = App.steps(App.app(), "click:tab_m03", "click:mypocket_tab_03", "item:list_listview:0");
		on(d, InforDownloadedDataActivity.class);
		String count = App.row(d, "list_listview", 0, R.id.list_mypocket_down_count);
		assertTrue(count, count.startsWith("(0/"));

		d.step("click:list_mypocket_down_btn");
		count = App.row(d, "list_listview", 0, R.id.list_mypocket_down_count);
		assertEquals(count.substring(count.indexOf('/') + 1, count.length() - 1), count.substring(1, count.indexOf('/')));
		assertTrue(d.top().getFileStreamPath("0_WAIKIKI.xml").exists());

		d.step("item:list_listview:0");
		on(d, ActivityDownloadList.class);
		ListView list = (ListView) d.find("list_listview");
		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals(Integer.parseInt(count.substring(1, count.indexOf('/'))), list.getAdapter().getCount());

		App.steps(d, "back", "click:list_mypocket_btn_del");
		assertTrue(App.row(d, "list_listview", 0, R.id.list_mypocket_down_count).startsWith("(0/"));
	}
}
