/*
 * Shows a map of a course whose coordinates and codes arrive as intent extras, with a marker for
 * the user's own position and a text giving the distance from that position to the course start.
 * onCreate reads the extras and takes the position from the device's last known location or from
 * coordinates stored in CmsDataSet. It then builds the marker overlays and fits the view so every
 * point fits on screen. A mode change on the near bar clears the overlays and rebuilds them around
 * a refreshed position. onDestroy removes the location updates that the mode listener may have
 * requested.
 */
package com.ralretec.hawaii.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.location.FlagItemizedOverlay;
import com.ralretec.hawaii.location.NearBarView;
import com.ralretec.hawaii.utill.CheckUsingMyLocation;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class ActivityRecomMap extends MapActivity implements LocationListener {

	private MapView mMapView;

	private MapController mMapController;
	/**
	 * Holds the own-position marker; its draw reads currentPoint and startPoint.
	 */
	IconOverlay currentOverlay;
	/**
	 * Both are in microdegrees, as GeoPoint needs; startPoint stays null when the course is empty.
	 */
	GeoPoint currentPoint, startPoint;

	FlagItemizedOverlay courseOverlay;
	private NearBarView nearbar;
	double startLat, startLon;
	String[] codeList;
	private LocationManager locationmanager = null;
	/**
	 * Default to 0.0 until initGps or the CmsDataSet values assign a position.
	 */
	double myLat = 0.0;
	double myLon = 0.0;
	double[] latList, lonList;

	Context mContext;

	private LocationListener listener;
	private TextView distance_txt;

	/**
	 * Index 0 marks the course start, indexes 1 to 9 the intermediate points, and the last entry
	 * the final point.
	 */
	int iconIDs[] = { R.drawable.spot_start, R.drawable.spot_01,R.drawable.spot_02 , R.drawable.spot_03, R.drawable.spot_04 ,R.drawable.spot_05 , R.drawable.spot_06 ,R.drawable.spot_07 ,R.drawable.spot_08 ,R.drawable.spot_09 ,	
			R.drawable.spot_arr, };
	private final double JEJU_LAT = 33.4832567;
	private final double JEJU_LON = 126.4811377;
	/**
	 * Best enabled provider chosen in initGps; stays null if initGps never ran or found none, and
	 * the mode listener then skips requesting updates.
	 */
	String provider;
	@Override
	protected void onDestroy() {
		// The activity registers itself as listener in the mode callback, so it is unregistered
		// here before the activity is torn down.
		if (locationmanager != null) {
			locationmanager.removeUpdates(this);
		}
		locationmanager = null;

		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_navi);
		new InitLayout(this, this);
		init();
		distance_txt=(TextView)findViewById(R.id.near_bar_distance1);
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);

		nearbar = (NearBarView) findViewById(R.id.near_bar);
		nearbar.setModeChangeListener(new NearBarView.ModeChangeListener() {

			@Override
			public void onChange(int mode) {

				// Clearing drops every overlay, so the current and course overlays are added back
				// after the position is refreshed (an empty course has no course overlay). Updates
				// need an enabled provider.
				mMapView.getOverlays().clear();
				if(!CheckUsingMyLocation.checkUseMyloc(mContext).equals("")){
				if (provider != null)
					locationmanager.requestLocationUpdates(provider, 500, 10, listener);
				}else{
					myLat = CmsDataSet.LOC_LAT;
		    		myLon = CmsDataSet.LOC_LON;
		    	}
				
				setLocation();
				setCurrentOverlay();
				if (courseOverlay != null)
					mMapView.getOverlays().add(courseOverlay);
				mMapController.setCenter(currentPoint);
				mMapView.invalidate();

			}

		});

		// Must be set before the extras are processed, because checkUseMyloc at the try block
		// reads mContext; the mode listener also reads both fields when it fires.
		mContext = this;
		listener = this;

		Intent intent = getIntent();
		latList = intent.getDoubleArrayExtra("LAT_LIST");
		lonList = intent.getDoubleArrayExtra("LON_LIST");
		codeList = intent.getStringArrayExtra("CODE_LIST");

		// An empty LAT_LIST makes latList[0] throw, so the catch shows only the current location;
		// setLocation and setCourseOverlay are skipped there and startPoint and courseOverlay stay
		// null.
		try {
			startLat = latList[0];
			startLon = lonList[0];

			// A non-empty result from checkUseMyloc means the device location is used; an empty
			// one means the stored CmsDataSet coordinates are used.
			if (!CheckUsingMyLocation.checkUseMyloc(mContext).equals("")) {
				initGps();
			}else{
				myLat = CmsDataSet.LOC_LAT;
	    		myLon = CmsDataSet.LOC_LON;
	    	}

			setLocation();

			setCurrentOverlay();

			setCourseOverlay();

		} catch (ArrayIndexOutOfBoundsException e) {
			// Empty course: only the current location is shown
			if (!CheckUsingMyLocation.checkUseMyloc(mContext).equals("")) {
				initGps();
			}else{
				myLat = CmsDataSet.LOC_LAT;
	    		myLon = CmsDataSet.LOC_LON;
	    	}

			setCurrentOverlay();
			

		}

		// The bounding box starts at the own position so it is always in view, even with an empty
		// course.
		double maxY = myLat;
		double minY = myLat;
		double maxX = myLon;
		double minX = myLon;

		for (int i = 0; i < latList.length; i++) {
			double y = latList[i];
			double x = lonList[i];

			maxY = Math.max(maxY, y);
			minY = Math.min(minY, y);
			maxX = Math.max(maxX, x);
			minX = Math.min(minX, x);
		}

		// A box of zero size (no course points, or all at the own position) cannot be used with
		// zoomToSpan, so the view centers on that single point at a fixed zoom.
		if (maxY == minY && maxX == minX) {
			maxY *= 1E6;
			maxX *= 1E6;
			int lat = Double.valueOf(maxY).intValue();
			int lon = Double.valueOf(maxX).intValue();

			GeoPoint centerPoint = new GeoPoint(lat, lon);
			mMapController.setCenter(centerPoint);

			mMapController.setZoom( 12 );

		} else {
			// Example: latitudes 33.40 and 33.50 give a span of 0.12 degrees and a center of
			// 33.45, which become 120000 and 33450000 microdegrees.
			double spanY = (maxY - minY) * 1.2; // increase 20% to make marker
			// fit to screen
			double spanX = (maxX - minX) * 1.2;

			double centerY = (minY + (maxY - minY) * 0.5);
			double centerX = (minX + (maxX - minX) * 0.5);
			centerY *= 1E6;
			centerX *= 1E6;

			int lat = Double.valueOf(centerY).intValue();
			int lon = Double.valueOf(centerX).intValue();
			GeoPoint centerPoint = new GeoPoint(lat, lon);
			mMapController.setCenter(centerPoint);

			mMapController.zoomToSpan(Double.valueOf(spanY * 1E6).intValue(),
					Double.valueOf(spanX * 1E6).intValue());
		}

		mMapView.invalidate();

	}

	/**
	 * Builds one marker per course point, in the order of latList, with codeList[i] as title and
	 * snippet; codeList must be at least as long as latList.
	 */
	void setCourseOverlay() {
		ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		Drawable drawable = this.getResources().getDrawable(iconIDs[0]);

		// The start drawable is only the overlay's default; each item gets its own marker below.
		courseOverlay = new FlagItemizedOverlay(this, this, drawable, false);
		for (int i = 0; i < latList.length; i++) {
			double y = latList[i];
			double x = lonList[i];

			y *= 1E6;
			x *= 1E6;
			int lat = Double.valueOf(y).intValue();
			int lon = Double.valueOf(x).intValue();
			GeoPoint point = new GeoPoint(lat, lon);
			OverlayItem overlayItem = new OverlayItem(point, codeList[i],
					codeList[i]);
			if (i == 0) {
				// Saved so IconOverlay.draw can project the start next to the own position.
				startPoint = point;
			}

			if (i == latList.length - 1) { // last location marker
				Drawable markerDrawable = this
						.getResources().getDrawable(iconIDs[iconIDs.length - 1]);
				// Bounds put the bottom center of the image on the point: a 40x60 drawable gets
				// (-20, -60, 20, 0), so the pin tip touches the location.
				markerDrawable.setBounds(-markerDrawable.getIntrinsicWidth() / 2,
						-markerDrawable.getIntrinsicHeight(),
						markerDrawable.getIntrinsicWidth() / 2, 0);
				overlayItem.setMarker(markerDrawable);
				mOverlays.add(overlayItem);
			} else {
				Drawable markerDrawable = this.getResources().getDrawable(iconIDs[i]);
				markerDrawable.setBounds(-markerDrawable.getIntrinsicWidth() / 2,
						-markerDrawable.getIntrinsicHeight(),
						markerDrawable.getIntrinsicWidth() / 2, 0);
				overlayItem.setMarker(markerDrawable);
				mOverlays.add(overlayItem);
			}
		}

		courseOverlay.addOverlay(mOverlays);
		mMapView.getOverlays().add(courseOverlay);
	}

	/**
	 * Each call makes a new overlay from myLat and myLon, which is why the mode listener clears
	 * the old ones first.
	 */
	void setCurrentOverlay() {
		// Marker for the current location
		Drawable myDrawable = this.getResources().getDrawable(
				R.drawable.spot_mylct);
		currentOverlay = new IconOverlay(myDrawable);

		currentPoint = new GeoPoint(Double.valueOf(myLat * 1E6).intValue(),
				Double.valueOf(myLon * 1E6).intValue());
		OverlayItem mCurrentOverlayitem = new OverlayItem(currentPoint, "", "");

		currentOverlay.addOverlay(mCurrentOverlayitem);
		mMapView.getOverlays().add(currentOverlay);
	}

	private void init() {

		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_nearby);
		imv_title_text.setText(getIntent().getStringExtra("title"));

	}

	/**
	 * Own-position overlay; boundCenter anchors the default marker at its middle instead of its
	 * bottom.
	 */
	public class IconOverlay extends ItemizedOverlay {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public IconOverlay(Drawable defaultMarker) {
			super(boundCenter(defaultMarker));

		}

		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		public int size() {
			return mOverlays.size();
		}

		/**
		 * populate must follow every add so ItemizedOverlay reads size and createItem again;
		 * without it the new item is not drawn.
		 */
		public void addOverlay(OverlayItem overlay) {

			mOverlays.add(overlay);
			this.populate();
		}

		/**
		 * Projects the own position and the course start to screen pixels and prepares a paint
		 * when a start exists; the markers themselves are drawn by the call to super.draw.
		 */
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (startPoint != null) {
				Projection proj = mapView.getProjection();

				Point p1 = new Point();
				Point p2 = new Point();

				proj.toPixels(currentPoint, p1);
				proj.toPixels(startPoint, p2);

				int x1 = p1.x;
				int y1 = p1.y;

				int x2 = p2.x;
				int y2 = p2.y;

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStrokeWidth(3);
				paint.setColor(Color.BLUE);

			}

			super.draw(canvas, mapView, shadow);
		}

	}

	/**
	 * MapActivity requires this; no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Chooses the best enabled provider that meets fine accuracy, but reads the last known fix
	 * from the network provider.
	 */
	private void initGps() {
		locationmanager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		provider = locationmanager.getBestProvider(criteria, true);
		Location mLocation = null;
		if (provider != null) {
			mLocation = locationmanager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With no provider or no cached fix, the fixed coordinates near Jeju are used.
		if (mLocation != null) {
			// Initialize the location fields
			myLat = mLocation.getLatitude();
			myLon = mLocation.getLongitude();
		} else {
		// No known location: fall back to Jeju
		myLat = JEJU_LAT;
		myLon = JEJU_LON;
		}
	}

	/**
	 * Shows the distance from the current location to the course start.
	 */
	private void setLocation() {
		float dis_temp[] = new float[3];
		// Only the first element holds the distance in meters; the other two receive bearings.
		Location.distanceBetween(myLat, myLon, startLat, startLon, dis_temp);
		String dis = String.valueOf(dis_temp[0] / 1000);
		String[] distemp = dis.split("\\.");
		if(distemp[0].equals("0")){
			distance_txt.setText(getString(R.string.fromto)+" "+ (int) dis_temp[0] + "m");
		}else{
			// Cuts rather than rounds; a single decimal such as "3.5" stays "5" because of
			// Math.min.
			distemp[1] = distemp[1].substring(0, Math.min(2, distemp[1].length()));
			distance_txt.setText(getString(R.string.fromto)+" "+ distemp[0] + "." + distemp[1] + "km");
		}
	}

}
