package com.ralretec.hawaii.jobs2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralretec.hawaii.host.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A user's steps on the app as the run command hosts it (Device), shared by the job tests of this package. */
final class Use {

	private Use() {
	}

	/** The app started from its launcher, the first-start questions answered before, its notices closed; then the steps. */
	static Device app(String... steps) throws Exception {
		System.setProperty("settle.ms", "60000");
		RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE).edit()
				.putString("use_gps", "ok").putBoolean("isFirst", true).commit();
		Device d = new Device();
		d.start();
		while (d.dialog() != null) {
			d.step("dialog:positive");
		}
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

	/** A press and release on a view that acts on touch (tabs, settings rows), then settles. */
	static void touch(Device d, String id) throws Exception {
		View v = d.find(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		d.settle();
	}

	static String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row position of a list or grid as its adapter draws it. */
	static View row(Device d, String list, int position) {
		AdapterView<?> l = (AdapterView<?>) d.find(list);
		return l.getAdapter().getView(position, null, l);
	}

	static int count(Device d, String list) {
		Adapter a = ((AdapterView<?>) d.find(list)).getAdapter();
		return a == null ? 0 : a.getCount();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
