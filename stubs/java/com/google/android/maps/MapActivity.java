package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): the
 * Activity that hosts a MapView. It adds nothing to Activity but the abstract isRouteDisplayed.
 */
public abstract class MapActivity extends Activity {

	/** Whether the activity shows route information (asked of every map activity; unused here). */
	protected abstract boolean isRouteDisplayed();
}
