package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ZoomButtonsController;

import java.util.List;

public class MapView extends View {
	public MapView(Context c, AttributeSet a) { super(c, a); }
	public MapView(Context c, AttributeSet a, int s) { super(c, a, s); }
	public MapController getController() { return null; }
	public List<Overlay> getOverlays() { return null; }
	public Projection getProjection() { return null; }
	public GeoPoint getMapCenter() { return null; }
	public int getLatitudeSpan() { return 0; }
	public int getLongitudeSpan() { return 0; }
	public int getZoomLevel() { return 0; }
	public void setBuiltInZoomControls(boolean b) {}
	public ZoomButtonsController getZoomButtonsController() { return null; }
	public void displayZoomControls(boolean b) {}
}
