package com.ralretec.hawaii.jobs;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the job tests, on the app as the run command hosts it (Device). */
final class Jobs {

	private Jobs() {
	}

	/** The app started from its launcher, the first-start questions answered before, its notices closed. */
	static Device main() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE).edit()
				.putString("use_gps", "ok").putBoolean("isFirst", true).commit();
		Device d = new Device();
		d.start();
		while (d.dialog() != null) {
			d.step("dialog:positive");
		}
		return d;
	}

	/** A value of each place listed (the "more" row left out). */
	static List<String> rows(Device d, String list, String key) {
		Adapter adapter = ((ListView) d.find(list)).getAdapter();
		adapter = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			values.add(((CustomListAdapterDetail) adapter).getXmlData(i).sector.get(key));
		}
		return values;
	}

	/** The visible texts of the dialog on screen. */
	static List<String> dialog(Device d) {
		View root = d.dialog().getWindow().getDecorView();
		return Device.texts(root, new ArrayList<String>());
	}
}
