package com.ralretec.hawaii.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Today's special goods fetched from the stand-in: the area's goods, parsed and listed by start date. */
@RunWith(RobolectricTestRunner.class)
public class SpecialListTest {

	@Test
	public void listsTheAreasGoodsByStartDate() throws Exception {
		StandInServer.start();
		AcitivtySpecialList screen = Robolectric.buildActivity(AcitivtySpecialList.class).setup().get();

		screen.runnable.run();

		ListAdapter rows = ((ListView) screen.findViewById(R.id.guide_list)).getAdapter();
		List<String> codes = new ArrayList<String>();
		String last = "";
		for (int i = 0; i < rows.getCount(); i++) {
			DataFormat.SpecialListData goods = (DataFormat.SpecialListData) rows.getItem(i);
			assertTrue(goods.start_date.compareTo(last) > 0);
			last = goods.start_date;
			codes.add(goods.pkg_code);
		}
		assertEquals(Arrays.asList("HPP1001", "HPP1002", "HPP1003", "HPP1004"), codes);
	}
}
