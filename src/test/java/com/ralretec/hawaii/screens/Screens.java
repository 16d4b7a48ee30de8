package com.ralretec.hawaii.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralretec.hawaii.host.Device;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the issue 7 screen tests, on the app as the run command hosts it (Device). */
final class Screens {

	private Screens() {
	}

	/** The app started from its launcher, past the first-start questions, then the steps in order. */
	static Device app(String... steps) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE).edit()
				.putString("use_gps", "ok").putBoolean("isFirst", true).commit();
		Device d = new Device();
		d.start();
		return steps(d, steps);
	}

	static Device steps(Device d, String... steps) throws Exception {
		for (String step : steps) {
			d.step(step);
		}
		return d;
	}

	static void on(Device d, Class<? extends Activity> screen) {
		assertEquals(screen, d.top().getClass());
	}

	static String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	/** The text of a view in row position of a list or grid. */
	static String row(Device d, String list, int position, int id) {
		AdapterView<?> l = (AdapterView<?>) d.find(list);
		return ((TextView) rowView(l, position).findViewById(id)).getText().toString();
	}

	static View rowView(AdapterView<?> l, int position) {
		return l.getAdapter().getView(position, null, l);
	}

	static int count(Device d, String list) {
		return ((AdapterView<?>) d.find(list)).getAdapter().getCount();
	}
}
