package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	public OverlayItem(GeoPoint p, String title, String snippet) {}
	public void setMarker(Drawable d) {}
	public Drawable getMarker(int state) { return null; }
	public GeoPoint getPoint() { return null; }
	public String getTitle() { return null; }
	public String getSnippet() { return null; }
}
