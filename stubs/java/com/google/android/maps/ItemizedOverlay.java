package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): an
 * overlay of markers. The subclass supplies its items through size() and createItem(int); populate() reads
 * them into this overlay, and drawing and hit-testing use only what was last populated. Each item is drawn
 * with its own marker (or the default one) at its point, using the marker's bounds as set by the caller, so
 * the bounds give the anchor: (0,0) of the bounds sits on the point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Gives d bounds that put its bottom centre on the point, and returns d. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w / 2, 0);
		return d;
	}

	/** Gives d bounds that put its centre on the point, and returns d. */
	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w / 2, h / 2);
		return d;
	}

	/** The i-th item, read by populate(). */
	protected abstract Item createItem(int i);

	/** The number of items, read by populate(). */
	public abstract int size();

	/** Reads size() items through createItem into this overlay, replacing those read before. */
	protected final void populate() {
		int n = size();
		ArrayList<Item> read = new ArrayList<Item>(n);
		for (int i = 0; i < n; i++) {
			read.add(createItem(i));
		}
		synchronized (items) {
			items.clear();
			items.addAll(read);
		}
	}

	/** Remembers the focused item's index (-1 for none). */
	protected void setLastFocusedIndex(int i) {
		lastFocusedIndex = i;
	}

	/** A tap on the item at index; true if handled. Not handled here. */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the top-most populated item whose marker bounds, placed at the item's pixel, contain the
	 * tapped pixel, and passes its index to onTap(int). False if no marker is hit.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, new Point());
		ArrayList<Item> copy = snapshot();
		for (int i = copy.size() - 1; i >= 0; i--) {
			Item item = copy.get(i);
			Drawable marker = markerOf(item);
			if (item.getPoint() == null || marker == null) {
				continue;
			}
			Point at = projection.toPixels(item.getPoint(), new Point());
			if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Draws each populated item's marker at its pixel in the non-shadow pass; items without a point are skipped. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here, unlike the add-on's ItemizedOverlay, which draws a
		// shadow of each marker in that pass.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point at = new Point();
		// Items are drawn in index order, so later items cover earlier ones; the add-on's
		// ItemizedOverlay by default draws them by latitude, north to south, through
		// getIndexToDraw.
		for (Item item : snapshot()) {
			Drawable marker = markerOf(item);
			if (item.getPoint() == null || marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	private Drawable markerOf(Item item) {
		Drawable own = item.getMarker(0);
		return own != null ? own : defaultMarker;
	}

	private ArrayList<Item> snapshot() {
		synchronized (items) {
			return new ArrayList<Item>(items);
		}
	}
}
