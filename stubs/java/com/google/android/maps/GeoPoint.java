package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): a
 * position in microdegrees (degrees x 1E6). Values are kept as given, with no range check.
 */
public class GeoPoint {

	/**
	 * There is no equals here, so two points with the same coordinates are not equal, unlike the
	 * add-on's GeoPoint, which compares coordinates.
	 */
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
