/*
 * Walks the first place menu with a Device: the sector list shows each sector's count as the text
 * after its name. A sector's list first shows five places, and its "more" row brings all seven.
 * The category dialog lists each category with its count, choosing one filters the list, and the
 * alphabetical button re-sorts it. Each step acts on the screen that the previous step left.
 */
package com.ralretec.hawaii.jobs;

import static org.junit.Assert.assertEquals;

import com.ralretec.hawaii.App;
import com.ralretec.hawaii.host.Device;
import com.ralretec.hawaii.main.ActivityAreaList;
import com.ralretec.hawaii.main.ActivityList;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The place menus (01-03): sectors with counts, a sector's places, more, a category, the sort. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	@Test
	public void sectorPlacesByCategoryAndSort() throws Exception {
		Device d = App.app();
		d.step("click:menu01");
		assertEquals(ActivityAreaList.class, d.top().getClass());
		List<String> sectors = d.screen();
		// The count is the screen text right after the sector's name.
		assertEquals("(7)", sectors.get(sectors.indexOf("와이키키") + 1));

		d.step("item:area_listview:1");
		assertEquals(ActivityList.class, d.top().getClass());
		// App.rows reads the named column of each row's data, here the place codes of the first
		// page.
		assertEquals(Arrays.asList("CE030001", "CF010001", "CE010001", "CE040001", "CE050001"), App.rows(d, "list_listview", "DATA_CODE"));
		// Position 5 comes after the five places, so it is the "more" row; afterwards the list
		// holds all seven, which matches the "(7)" count.
		d.step("item:list_listview:5");
		assertEquals(7, App.rows(d, "list_listview", "DATA_CODE").size());

		d.step("click:category_btn");
		List<String> categories = App.dialog(d);
		// Of the dialog's first 14 texts, only the counts start with "("; there are seven of them,
		// and the first, (7), covers every place.
		assertEquals(Arrays.asList("(7)", "(1)", "(1)", "(1)", "(2)", "(1)", "(1)"), categories.subList(0, 14).stream()
				.filter(t -> t.startsWith("(")).collect(Collectors.toList()));
		d.step("item:category_bg02:4");
		assertEquals(Arrays.asList("알로하 포케 바", "무스비 카페 와이키키"), App.rows(d, "list_listview", "NAME"));
		// The alphabetical sort reverses the two names the category showed.
		d.step("click:btn_alpha");
		assertEquals(Arrays.asList("무스비 카페 와이키키", "알로하 포케 바"), App.rows(d, "list_listview", "NAME"));
	}
}
