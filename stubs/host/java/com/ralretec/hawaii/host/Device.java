package com.ralretec.hawaii.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralretec.hawaii.main.ActivityIntro;
import com.ralretec.hawaii.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The run command's host, a stand-in for the device: it hosts the app under Robolectric the way a phone would. It
 * starts the stand-in servers and ActivityIntro with a location fix (-Dlat, -Dlon; Waikiki by default), follows
 * the activities the app starts and finishes (results handed back), records the Intents that leave the app,
 * performs a user's steps and lets the app settle after each (main looper, AsyncTasks, worker threads), and prints
 * what is on the screen with a screenshot under target/run/. Used by RunApp and by the tests of the app's jobs.
 */
public class Device {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private Application app;
	private Location fix;
	public Intent leftApp;
	private int shot;
	/** AsyncTasks handed to the default executor and not yet done */
	private final AtomicInteger tasks = new AtomicInteger();

	/** Starts the stand-in servers and the app from ActivityIntro with a location fix, and lets it settle. */
	public void start() throws Exception {
		StandInServer.start();
		// what the phone's runtime sets and the JVM does not
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
		app = RuntimeEnvironment.getApplication();
		// counts each task from execute() on, so one not yet picked up by a pool thread counts too
		AsyncTask.setDefaultExecutor(task -> {
			tasks.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "21.2766")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lon", "-157.8271")));
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location l = new Location(fix);
			l.setProvider(provider);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
		launch(new Intent(app, ActivityIntro.class), -1);
		settle();
	}

	/** Performs one step (click:ID, item:ID:N, type:ID:TEXT, dialog:positive|negative|neutral, back) and settles. */
	public void step(String step) throws Exception {
		perform(step);
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private void launch(Intent intent, int requestCode) throws Exception {
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
		stack.add(c);
		c.setup();
	}

	/** Follows started and finished activities until the app is quiet, within a time limit. */
	public void settle() throws Exception {
		long end = System.currentTimeMillis() + Long.getLong("settle.ms", 15000);
		int quiet = 0;
		shadowOf(((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))).simulateLocation(fix);
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			boolean changed = follow();
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean busy = tasks.get() > 0 || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || workers() > 0;
			if (busy) {
				Thread.sleep(50);
			}
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			boolean soon = next.toMillis() > 0 && next.toMillis() - android.os.SystemClock.uptimeMillis() < 3000;
			quiet = changed || busy || soon || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
		}
	}

	/** App threads still at work: other threads (not daemons) with the app's code on their stack. */
	private static int workers() {
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t != Thread.currentThread() && t.isAlive() && !t.isDaemon()) {
				for (StackTraceElement frame : e.getValue()) {
					if (frame.getClassName().startsWith("com.ralretec.hawaii.")) {
						n++;
						break;
					}
				}
			}
		}
		return n;
	}

	private boolean follow() throws Exception {
		boolean changed = false;
		Activity top = top();
		while (top != null) {
			ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
			if (started == null) {
				break;
			}
			changed = true;
			Intent intent = started.intent;
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				launch(intent, started.requestCode);
				top = top();
			} else {
				leftApp = intent;
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				changed = true;
				Activity done = c.get();
				stack.remove(i);
				if (i == stack.size()) {
					c.pause();
				}
				c.stop().destroy();
				if (i > 0 && i == stack.size()) {
					Activity below = stack.get(i - 1).get();
					ShadowActivity sd = shadowOf(done);
					shadowOf(below).receiveResult(done.getIntent(), sd.getResultCode(), sd.getResultIntent());
					stack.get(i - 1).restart().resume();
				}
			}
		}
		return changed;
	}

	public View find(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		Dialog d = dialog();
		View v = d != null && d.getWindow() != null ? d.getWindow().getDecorView().findViewById(id) : null;
		v = v != null ? v : top().findViewById(id);
		if (v == null) {
			throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
		}
		return v;
	}

	private void perform(String step) {
		String[] p = step.split(":", 3);
		Dialog d = dialog();
		if (p[0].equals("click")) {
			find(p[1]).performClick();
		} else if (p[0].equals("item")) {
			AdapterView<?> list = (AdapterView<?>) find(p[1]);
			int pos = Integer.parseInt(p[2]);
			ListView popup = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
			if (list instanceof Spinner && popup != null) {
				// the spinner's open list: the row is tapped there
				popup.performItemClick(popup.getChildAt(pos - popup.getFirstVisiblePosition()), pos, pos);
			} else if (list instanceof Spinner) {
				list.setSelection(pos);
			} else {
				View row = list.getChildAt(pos - list.getFirstVisiblePosition());
				row = row != null ? row : list.getAdapter().getView(pos, null, list);
				list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
			}
		} else if (p[0].equals("type")) {
			((EditText) find(p[1])).setText(p[2]);
		} else if (p[0].equals("dialog")) {
			int which = p[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
					: p[1].equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			if (d instanceof AlertDialog) {
				((AlertDialog) d).getButton(which).performClick();
			} else {
				dialogButton(d.getWindow().getDecorView(), p[1]).performClick();
			}
		} else if (p[0].equals("back")) {
			if (d != null) {
				d.onBackPressed();
			} else {
				top().onBackPressed();
			}
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A custom dialog's button, told by its id's name: ok/yes/confirm for positive, cancel/no for negative. */
	private View dialogButton(View v, String which) {
		if (v.isShown() && v.isClickable() && v.getId() != View.NO_ID) {
			String name = app.getResources().getResourceEntryName(v.getId()).toLowerCase();
			boolean negative = name.contains("cancel") || name.endsWith("_no") || name.contains("close");
			if (which.equals("negative") == negative && (negative || name.contains("ok") || name.contains("yes")
					|| name.contains("confirm"))) {
				return v;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = dialogButton(((ViewGroup) v).getChildAt(i), which);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** The dialog on screen (the last shown of those still showing over the foreground activity), or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			// a stopped activity's dialogs are hidden with it
			Context c = d.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && (!(c instanceof Activity) || c == top())) {
				return d;
			}
		}
		return null;
	}

	/** The visible texts of the foreground activity, in order. */
	public List<String> screen() {
		return texts(top().getWindow().getDecorView(), new ArrayList<String>());
	}

	public void report(String step) throws Exception {
		Activity top = top();
		System.out.println("== " + step);
		System.out.println("activity: " + (top == null ? "(none)" : top.getClass().getName()));
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			System.out.println("dialog: " + texts(d.getWindow().getDecorView(), new ArrayList<String>()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (top != null) {
			View root = top.getWindow().getDecorView();
			System.out.println("screen: " + texts(root, new ArrayList<String>()));
			System.out.println("screenshot: " + screenshot(root));
		}
		if (leftApp != null) {
			System.out.println("left the app: " + leftApp.getAction() + " " + leftApp.getDataString()
					+ (leftApp.getExtras() == null ? "" : " " + leftApp.getExtras()));
		}
	}

	public static List<String> texts(View v, List<String> out) {
		if (!v.isShown()) {
			return out;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim().replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
		return out;
	}

	private File screenshot(View root) throws Exception {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/run/step-" + (shot++) + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return out;
	}
}
