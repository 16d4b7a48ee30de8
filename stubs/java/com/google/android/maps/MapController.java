package com.google.android.maps;

public class MapController {
	public void setCenter(GeoPoint p) {}
	public int setZoom(int z) { return z; }
	public boolean zoomIn() { return false; }
	public boolean zoomOut() { return false; }
	public void zoomToSpan(int a, int b) {}
	public void animateTo(GeoPoint p) {}
}
