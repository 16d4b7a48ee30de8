/*
 * Map overlay bound to one icon and one geographic point, with a semi-transparent yellow fill
 * paint built once in the constructor. On each non-shadow draw pass it projects the point to
 * screen pixels and builds a RECT_SIZE-pixel square whose left edge sits half the icon's width
 * left of the point and whose top edge is at the point.
 */
package com.ralretec.hawaii.location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class CompassOverlay extends Overlay
{
	Bitmap		    mIcon;
	GeoPoint	    mGeoPoint;
	private Paint	compassPaint;
	private static int ALPHA_VALUE = 0x96;
	private static int RECT_SIZE = 150;
	private static int ANGLE = 60;

	CompassOverlay(Bitmap icon, GeoPoint point)
	{
		mIcon = icon;
		mGeoPoint = point;

		compassPaint = new Paint();
		compassPaint.setAntiAlias(true);
		compassPaint.setColor(Color.YELLOW);
		compassPaint.setStyle(Paint.Style.FILL);
		// 0x96 is 150 of 255, so the fill is about 59% opaque.
		compassPaint.setAlpha(ALPHA_VALUE);
		
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);
		
		if (!shadow)
		{
			Projection projection = mapView.getProjection();
			Point point = new Point();
			
			projection.toPixels(mGeoPoint, point);

			int compassX = point.x - (mIcon.getWidth() / 2);
			int compassY = point.y;
			
			RectF rect = new RectF(compassX, compassY, compassX + RECT_SIZE, compassY + RECT_SIZE);
		}	
	}
}
