package com.ralretec.hawaii.screens2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.host.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the issue 8 screen tests, on the app as the run command hosts it (Device). */
final class Flow {

	private Flow() {
	}

	/** The app started from its launcher, past the first-start questions, at the main menu. */
	static Device app() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE).edit()
				.putString("use_gps", "ok").putBoolean("isFirst", true).commit();
		Device d = new Device();
		d.start();
		return d;
	}

	/** Steps in order, each settled. */
	static Device steps(Device d, String... steps) throws Exception {
		for (String step : steps) {
			d.step(step);
		}
		return d;
	}

	static void on(Device d, Class<? extends Activity> screen) {
		assertEquals(screen, d.top().getClass());
	}

	/** A press and release on a row that acts on touch (the settings rows), then settles. */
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

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of a view of a list's row. */
	static String row(Device d, String list, int position, int id) {
		ListView l = (ListView) d.find(list);
		return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
	}
}
