package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class Overlay {
	public void draw(Canvas c, MapView m, boolean shadow) {}
	public boolean draw(Canvas c, MapView m, boolean shadow, long when) { draw(c, m, shadow); return false; }
	public boolean onTap(GeoPoint p, MapView m) { return false; }
	public boolean onTouchEvent(MotionEvent e, MapView m) { return false; }
}
