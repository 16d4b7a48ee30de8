/*
 * Searches on tab 4: the word typed in serarch_in is sent with search_btn, and the matching places
 * are listed in ActivitySearch. Opening the only match passes its name on as the "searchTxt" extra
 * of the detail intent. A blank word is refused with the insert_content toast, and the result list
 * gets no adapter.
 */
package com.ralretec.hawaii.screens;

import static com.ralretec.hawaii.App.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivitySearch;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search (tab 4): places found by a word of their name through the CMS, one opened; an empty word sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void findsAPlaceByAWordOfItsNameAndOpensIt() throws Exception {
		Device d = App.steps(App.app(), "click:tab_m04", "type:serarch_in:포케", "click:search_btn");
		on(d, ActivitySearch.class);
		// The word matches exactly one place.
		assertEquals(1, ((ListView) d.find("list_listview")).getAdapter().getCount());
		assertEquals("알로하 포케 바", App.row(d, "list_listview", 0, R.id.detail_title));

		d.step("item:list_listview:0");
		on(d, ActivityDetailView.class);
		assertEquals("알로하 포케 바", d.top().getIntent().getStringExtra("searchTxt"));
	}

	@Test
	public void refusesAnEmptyWord() throws Exception {
		// The word is a single space, so a word that is only whitespace is refused.
		Device d = App.steps(App.app(), "click:tab_m04", "type:serarch_in: ", "click:search_btn");
		assertEquals(App.string(R.string.insert_content), App.toast());
		// The list still has no adapter, so no result list was set.
		assertNull(((ListView) d.find("list_listview")).getAdapter());
	}
}
