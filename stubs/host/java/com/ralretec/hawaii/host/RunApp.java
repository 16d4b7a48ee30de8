package com.ralretec.hawaii.host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command (see README): hosts the app on a Device, performs the steps of -Dsteps and prints the screen
 * after the start and after each step. Run only on request: mvn -q test -Dtest=RunApp -Dsteps="click:menu01".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // a phone's 480x800 screen, which the map's popup fits
public class RunApp {

	@Test
	public void run() throws Exception {
		Device device = new Device();
		device.start();
		device.report("start");
		// steps are split at spaces, except inside double quotes (type:NAME:"two words")
		Matcher steps = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+").matcher(System.getProperty("steps", ""));
		while (steps.find()) {
			String step = steps.group().replace("\"", "");
			device.step(step);
			device.report(step);
		}
	}
}
