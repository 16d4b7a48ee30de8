package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public ItemizedOverlay(Drawable d) {}
	protected static Drawable boundCenterBottom(Drawable d) { return d; }
	protected static Drawable boundCenter(Drawable d) { return d; }
	protected abstract Item createItem(int i);
	public abstract int size();
	protected final void populate() {}
	protected void setLastFocusedIndex(int i) {}
	protected boolean onTap(int index) { return false; }
}
