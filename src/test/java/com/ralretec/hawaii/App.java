/*
 * Test helpers that start the app on a Device, run named steps on it and read what is on screen:
 * the top activity, view texts, list rows drawn by their adapters, dialog texts and the latest
 * toast. app returns the Device that the other helpers take.
 */
package com.ralretec.hawaii;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRealTime;
import com.ralretec.hawaii.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A user's steps on the app as the run command hosts it (Device), shared by the tests that drive the app. */
public final class App {

	private App() {
	}

	/** The app started from its launcher, the first-start questions answered before, its notices closed; then the steps. */
	public static Device app(String... steps) throws Exception {
		// a busy machine can take longer than the host's default to sign in or download
		System.setProperty("settle.ms", "60000");
		// Committed synchronously before d.start, so the values are stored before the app is
		// launched.
		RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE).edit()
				.putString("use_gps", "ok").putBoolean("isFirst", true).commit();
		Device d = new Device();
		d.start();
		// Each dialog open after start is closed with its positive button, one step at a time,
		// until none is left.
		while (d.dialog() != null) {
			d.step("dialog:positive");
		}
		return steps(d, steps);
	}

	/** Steps in order, each settled. */
	public static Device steps(Device d, String... steps) throws Exception {
		for (String step : steps) {
			d.step(step);
		}
		return d;
	}

	public static void on(Device d, Class<? extends Activity> screen) {
		// Compares the exact class of the top activity, so a subclass does not match.
		assertEquals(screen, d.top().getClass());
	}

	public static String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row position of a list or grid as its adapter draws it. */
	public static View row(Device d, String list, int position) {
		return rowView((AdapterView<?>) d.find(list), position);
	}

	/** The text of a view of a list's row. */
	public static String row(Device d, String list, int position, int id) {
		return text(row(d, list, position), id);
	}

	public static View rowView(AdapterView<?> l, int position) {
		// A null convertView makes the adapter build a new row, so positions that are off screen
		// can be read too.
		return l.getAdapter().getView(position, null, l);
	}

	public static int count(Device d, String list) {
		Adapter a = ((AdapterView<?>) d.find(list)).getAdapter();
		// A list with no adapter set counts as empty.
		return a == null ? 0 : a.getCount();
	}

	/** One value of every row a list of places or posts shows (its footers left out). */
	public static List<String> rows(ListView list, String key) {
		Adapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter; unwrapping it leaves only the data
		// rows.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Any adapter that is not a CustomListAdapterRealTime is cast to
			// CustomListAdapterDetail, so only these two kinds can be read.
			XmlData row = adapter instanceof CustomListAdapterRealTime ? ((CustomListAdapterRealTime) adapter).getXmlData(i)
					: ((CustomListAdapterDetail) adapter).getXmlData(i);
			values.add(row.sector.get(key));
		}
		return values;
	}

	public static List<String> rows(Device d, String list, String key) {
		return rows((ListView) d.find(list), key);
	}

	/** The visible texts of the dialog on screen. */
	public static List<String> dialog(Device d) {
		// Starts from the decor view, the top of the dialog window's view tree. This throws when
		// no dialog is shown.
		return Device.texts(d.dialog().getWindow().getDecorView(), new ArrayList<String>());
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static String toast() {
		// Only the most recent toast is returned; earlier ones are not.
		return ShadowToast.getTextOfLatestToast();
	}
}
