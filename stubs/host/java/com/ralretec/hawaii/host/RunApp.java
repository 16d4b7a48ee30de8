package com.ralretec.hawaii.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command (see README): hosts the app on a Device, performs the steps of -Dsteps and prints the screen
 * after the start and after each step. Run only on request: mvn -q test -Dtest=RunApp -Dsteps="click:menu01".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Device device = new Device();
		device.start();
		device.report("start");
		String steps = System.getProperty("steps", "").trim();
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			device.step(step);
			device.report(step);
		}
	}
}
