package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps, served by no package registry): moves
 * and zooms its MapView. Moves take effect at once (animateTo does not animate). Zoom levels run from
 * MapView.MIN_ZOOM to MapView.MAX_ZOOM.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on point. */
	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/** Centres the map on point at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Sets the zoom level, kept within the valid range.
	 * @return the new zoom level
	 */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}

	/** Zooms in one level; false if already at the closest level. */
	public boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return setZoom(before + 1) != before;
	}

	/** Zooms out one level; false if already at the farthest level. */
	public boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return setZoom(before - 1) != before;
	}

	/**
	 * Zooms to the closest level at which the view shows at least the given spans (microdegrees, the sign
	 * ignored) around the current centre; the farthest level if none does.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		long lat = Math.abs((long) latSpanE6);
		long lon = Math.abs((long) lonSpanE6);
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (mapView.latitudeSpanAt(zoom) < lat || mapView.longitudeSpanAt(zoom) < lon)) {
			zoom--;
		}
		setZoom(zoom);
	}
}
