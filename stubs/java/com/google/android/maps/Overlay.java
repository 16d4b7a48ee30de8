package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): a layer
 * drawn over a MapView. MapView draws each overlay through the 4-argument draw, once with shadow true and
 * once with false, and hands touches and taps to the overlays (see MapView).
 */
public abstract class Overlay {

	public Overlay() {
	}

	/** Draws the overlay; does nothing here. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Draws the overlay at a given drawing time by calling the 3-argument form.
	 * @return true to be drawn again at once; false here
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** A tap on the map at p; true if the overlay handled it. Not handled here. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** Any touch event on the map; true if the overlay consumed it. Not consumed here. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
