package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry):
 * converts between positions and the MapView's own pixels (see MapView.getProjection).
 */
public interface Projection {

	/** The pixel of in, relative to the MapView's top-left corner, written into out (a new Point if out is null). */
	Point toPixels(GeoPoint in, Point out);

	/** The position shown at pixel (x, y) of the MapView. */
	GeoPoint fromPixels(int x, int y);
}
