/*
 * Lets the slip tests run AsyncTasks in step with the main looper, build and read explicit
 * Intents, and make the CMS host fail for one step with its handler put back afterwards.
 */
package com.ralretec.hawaii.slips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralretec.hawaii.standin.StandInServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Small helpers shared by the slip tests. */
final class Slips {

	private Slips() {
	}

	/** Starts the stand-in servers; AsyncTasks then run their background part at once, results on the next idle. */
	static void setUp() throws Exception {
		StandInServer.start();
		// Runnable::run executes the background part on the calling thread inside execute. The
		// result step is still posted to the main looper and waits for idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The next screen the app started (from any context), or null. */
	static Intent next(Activity activity) {
		// Each call takes the Intent off Robolectric's record, so a second call gives the screen
		// started after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	interface Step {
		void run() throws Exception;
	}

	/** Performs the step while the CMS answers every request with an error, as when the network drops. */
	static void cmsDown(Step step) throws Exception {
		String host = "cms.travel-server.example";
		// SITES is private in StandInServer. The CMS host's current handler is read from it so
		// that the finally block can register it again.
		Field field = StandInServer.class.getDeclaredField("SITES");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		StandInServer.Site cms = ((Map<String, StandInServer.Site>) field.get(null)).get(host);
		StandInServer.register(exchange -> StandInServer.send(exchange, 503, "text/plain", new byte[0]), host);
		try {
			step.run();
		} finally {
			// Runs even when the step or an assertion inside it throws, so later tests get the
			// working CMS back.
			StandInServer.register(cms, host);
		}
	}
}
