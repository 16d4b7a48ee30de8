package com.google.android.maps;

public class GeoPoint {
	public GeoPoint(int lat, int lon) {}
	public int getLatitudeE6() { return 0; }
	public int getLongitudeE6() { return 0; }
}
