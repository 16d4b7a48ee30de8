package com.ralretec.hawaii.screens2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.standin.StandInServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the issue 8 screen tests: open screens the way their callers do, wait for tasks. */
final class Flow {

	private Flow() {
	}

	/** The main menu, past the first-start questions, with the stand-in servers up. */
	static ActivityMain main() throws Exception {
		StandInServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE).edit()
				.putString("use_gps", "ok").putBoolean("isFirst", true).commit();
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	/** Runs the main looper until the condition holds (tasks finish on background threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen `from` starts next (waiting for it), created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A click, then the screen it starts. */
	static <T extends Activity> T open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return next(from);
	}

	/** A press and release, for rows that act on touch. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The list's row at position, laid out. */
	static View row(ListView list, int position) {
		assertNotNull(list.getAdapter());
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
