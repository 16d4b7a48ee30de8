package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): one
 * marker of an ItemizedOverlay, with a point, a title, a snippet and an optional marker of its own.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	/** Sets this item's own marker, drawn with the bounds the caller gave it; null means the overlay's default. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** This item's own marker, or null if it has none; stateBitset is not used by this stand-in. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
