/*
 * Keeps the app's activities as a stack of ActivityControllers that mirrors a phone's back stack.
 * step performs one user action. settle then loops until three passes in a row see no started or
 * finished activity, no pending AsyncTask or app thread, and no main-looper task due soon. The
 * tasks counter is shared between the default AsyncTask executor and settle. follow hands results
 * back to the activity below a finished one.
 */
package com.ralretec.hawaii.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import java.io.FileNotFoundException;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The run command's host, a stand-in for the device: it hosts the app under Robolectric the way a phone would. It
 * starts the stand-in servers and ActivityIntro with a location fix (-Dlat, -Dlon; Waikiki by default), follows
 * the activities the app starts and finishes (results handed back), records the Intents that leave the app (its
 * storage card mounted, the camera and album answer with a plain photo),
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
		// the phone's storage card and its media provider (camera files, the album)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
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

	/** Performs one step (see perform) and settles. */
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
			if (top() != null) {
				// the screen's frame, as a phone draws it: view animations run as they are drawn
				draw(top().getWindow().getDecorView());
			}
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
				answer(top, intent, started.requestCode);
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

	/** A view a user can reach: one on screen. */
	private View shown(String name) {
		View v = find(name);
		if (!v.isShown()) {
			throw new IllegalArgumentException("view " + name + " is not on screen (" + top().getClass().getSimpleName() + ")");
		}
		return v;
	}

	/**
	 * One step: click:NAME (a finger's tap on the view), item:NAME:N, type:NAME:TEXT, tap:X:Y (a pixel of the
	 * screen), dialog:positive|negative|neutral or dialog:N (row N of the dialog's list), back, start (the app again
	 * from its launcher, its data kept). NAME is an R.id name.
	 */
	private void perform(String step) throws Exception {
		String[] p = step.split(":", 3);
		Dialog d = dialog();
		if (p[0].equals("click")) {
			View v = shown(p[1]);
			tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
		} else if (p[0].equals("tap")) {
			// on the screen as settle last drew it: the map's overlays are hit where they were drawn
			tap(top().getWindow().getDecorView(), Float.parseFloat(p[1]), Float.parseFloat(p[2]));
		} else if (p[0].equals("item")) {
			AdapterView<?> list = (AdapterView<?>) shown(p[1]);
			int pos = Integer.parseInt(p[2]);
			ListView popup = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
			if (list instanceof Spinner && popup != null) {
				// the spinner's open list: the row is tapped there
				row(popup, pos);
			} else if (list instanceof Spinner) {
				list.setSelection(pos);
			} else {
				row(list, pos);
			}
		} else if (p[0].equals("type")) {
			((EditText) shown(p[1])).setText(p[2]);
		} else if (p[0].equals("dialog") && p[1].matches("\\d+")) {
			row(((AlertDialog) d).getListView(), Integer.parseInt(p[1]));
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
		} else if (p[0].equals("start")) {
			launch(new Intent(app, ActivityIntro.class), -1);
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A finger's press and release at a point of a view: a touch listener takes it, or the view's click. */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap on row pos of a list (the row as its adapter draws it, where it is scrolled out of view). */
	private static void row(AdapterView<?> list, int pos) {
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		row = row != null ? row : list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
	}

	/** The phone's camera and album answer a request for a photo with a plain one, as a phone's own apps do. */
	private void answer(Activity from, Intent intent, int requestCode) throws Exception {
		String action = String.valueOf(intent.getAction());
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (requestCode < 0) {
			return;
		}
		if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) && output != null) {
			photo(new File(output.getPath()));
			shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
		} else if ((action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))
				&& String.valueOf(intent.getType()).startsWith("image/")) {
			photo(Media.photo());
			shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Media.PHOTO));
		}
	}

	/** A plain photo, one colour, as a JPEG. */
	private static void photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(0x2e, 0x8b, 0x57));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The phone's media provider: hands the camera the file it is to write (scan_file), and holds the album's photo. */
	public static class Media extends ContentProvider {
		static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");

		static File photo() {
			return new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg");
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { BaseColumns._ID, MediaStore.Images.ImageColumns.DATA });
			if (uri.equals(PHOTO)) {
				c.addRow(new Object[] { 1, photo().getPath() });
			}
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(photo(), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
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

	/** The screen drawn as the phone shows it (laid out at the display's size first where it was not yet). */
	private Bitmap draw(View root) {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		return bmp;
	}

	private File screenshot(View root) throws Exception {
		Bitmap bmp = draw(root);
		File out = new File("target/run/step-" + (shot++) + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return out;
	}
}
