package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): the map
 * view, as a renderer stand-in. It shows a plain background (no tiles) with its overlays drawn over it, and
 * keeps a centre and a zoom level that its Projection turns into pixels (Web Mercator, 256 x 2^zoom pixels
 * for the whole world, the centre in the middle of the view, longitudes wrapping round).
 *
 * Overlays: getOverlays() is one live list. Drawing goes through the overlays in list order, each with the
 * 4-argument draw, shadow pass then normal pass. A touch goes to the overlays' onTouchEvent in reverse
 * order until one consumes it; otherwise a drag pans the map, and a tap (up without a drag) goes to the
 * overlays' onTap in reverse order with the tapped position until one handles it. Both run over a copy of
 * the list, so overlays may change it meanwhile.
 *
 * Before the view has been laid out, its size is taken to be the display's, so spans are never 0.
 * The built-in zoom buttons are not drawn; getZoomButtonsController() still gives the view's one controller.
 * An apiKey attribute in the layout is ignored.
 */
public class MapView extends View {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private static final int BACKGROUND = 0xFFE8E4D8;

	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new MercatorProjection();
	private ZoomButtonsController zoomButtons;

	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoom = MIN_ZOOM;

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		// Any Context is accepted here, unlike the add-on's MapView, which throws
		// IllegalArgumentException unless it is created inside a MapActivity.
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The view's one controller. */
	public MapController getController() {
		return controller;
	}

	/** The live list of overlays, drawn in list order. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Converts between positions and this view's pixels for the current centre and zoom. */
	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** Latitude from the top edge to the bottom edge of the view, in microdegrees (at least 1). */
	public int getLatitudeSpan() {
		return latitudeSpanAt(zoom);
	}

	/** Longitude from the left edge to the right edge of the view, in microdegrees (at least 1). */
	public int getLongitudeSpan() {
		return longitudeSpanAt(zoom);
	}

	/** Asks for the built-in zoom buttons; this stand-in draws none, so there is nothing to switch. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** The view's one zoom buttons controller, for the caller's zoom listener. */
	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtons == null) {
			zoomButtons = new ZoomButtonsController(this);
		}
		return zoomButtons;
	}

	/** Shows the zoom controls; this stand-in draws none, so there is nothing to show. */
	public void displayZoomControls(boolean takeFocus) {
	}

	/** Sets centre and zoom (kept within MIN_ZOOM..MAX_ZOOM) and redraws. */
	void moveTo(GeoPoint newCenter, int newZoom) {
		center = newCenter;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		invalidate();
	}

	int latitudeSpanAt(int atZoom) {
		double world = worldPixels(atZoom);
		double y = mercatorY(center.getLatitudeE6() / 1E6) * world;
		double top = latitudeOf((y - viewHeight() / 2.0) / world);
		double bottom = latitudeOf((y + viewHeight() / 2.0) / world);
		return Math.max(1, (int) Math.round((top - bottom) * 1E6));
	}

	int longitudeSpanAt(int atZoom) {
		double degrees = Math.min(360.0, viewWidth() * 360.0 / worldPixels(atZoom));
		return Math.max(1, (int) Math.round(degrees * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		long when = getDrawingTime();
		boolean again = false;
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			again |= overlay.draw(canvas, this, true, when);
			again |= overlay.draw(canvas, this, false, when);
		}
		if (again) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ArrayList<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onTouchEvent(ev, this)) {
				return true;
			}
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!dragging && Math.hypot(x - downX, y - downY) > slop) {
				dragging = true;
			}
			if (dragging) {
				GeoPoint moved = projection.fromPixels(Math.round(viewWidth() / 2f + lastX - x),
						Math.round(viewHeight() / 2f + lastY - y));
				lastX = x;
				lastY = y;
				moveTo(moved, zoom);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels(Math.round(x), Math.round(y));
				for (int i = copy.size() - 1; i >= 0; i--) {
					if (copy.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private static double worldPixels(int atZoom) {
		return 256.0 * (1 << atZoom);
	}

	/** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
	private static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	private static double latitudeOf(double mercatorY) {
		double y = Math.max(0.0, Math.min(1.0, mercatorY));
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
	}

	/** Wraps degrees of longitude into -180..180. */
	private static double wrap(double degrees) {
		double d = (degrees + 180.0) % 360.0;
		return (d < 0 ? d + 360.0 : d) - 180.0;
	}

	private class MercatorProjection implements Projection {

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			GeoPoint c = center;
			double world = worldPixels(zoom);
			double dx = wrap((in.getLongitudeE6() - c.getLongitudeE6()) / 1E6) / 360.0 * world;
			double dy = (mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(c.getLatitudeE6() / 1E6)) * world;
			out.set((int) Math.round(viewWidth() / 2.0 + dx), (int) Math.round(viewHeight() / 2.0 + dy));
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			GeoPoint c = center;
			double world = worldPixels(zoom);
			double lon = wrap(c.getLongitudeE6() / 1E6 + (x - viewWidth() / 2.0) / world * 360.0);
			double lat = latitudeOf(mercatorY(c.getLatitudeE6() / 1E6) + (y - viewHeight() / 2.0) / world);
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	}
}
