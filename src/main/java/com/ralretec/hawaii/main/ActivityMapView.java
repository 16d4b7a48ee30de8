/*
 * Shows a map screen in two modes chosen by the boolean "Olleh" intent extra: a nearby-places mode
 * that loads markers from the CMS for the visible map area, and a course mode that draws a path,
 * facilities and tour spots from intent extras. onCreate sets up the views, gets a first position
 * into mLat/mLon and clicks the first radio button, and that click drives onCheckedChanged to
 * build the markers. Location updates and orientation events feed setLocation, which moves the map
 * and redraws the position icon through setOverlay. The map's overlay list is shared state: slot 0
 * is kept for the position icon, and marker overlays are appended after it and removed from the
 * end. isFistUpdate is shared by onLocationChanged and movePosition, and courseCenter must be set
 * by drawPath before either course-mode handler runs.
 */
package com.ralretec.hawaii.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;
import android.widget.ZoomButtonsController.OnZoomListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.location.DistanceTwoPoint;
import com.ralretec.hawaii.location.FlagItemizedOverlay;
import com.ralretec.hawaii.location.LocationTypeView;
import com.ralretec.hawaii.location.MarkerVO;
import com.ralretec.hawaii.network.Xmlparser3;
import com.ralretec.hawaii.utill.CheckUsingMyLocation;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaiipaid.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ActivityMapView extends MapActivity implements LocationListener, OnClickListener, OnCheckedChangeListener, SensorEventListener {
	String TAG = "ActivityMapView";
	Context context;
	MapActivity activity;
	
	/**
	 * Reassigned by setConvenienceOverlay and then setAroundOverlay, so after showOlleh it refers
	 * to the tour-spot overlay, which is the last one in the map's overlay list.
	 */
	FlagItemizedOverlay courseOverlay;
	
	private LocationTypeView locationview;
	/**
	 * Current position in degrees; onCreate always sets it, from the last known location or the
	 * CmsDataSet defaults, before setLocation can unbox it.
	 */
	private Double mLat;
	private Double mLon;
	private String provider;
	private LocationListener listener;
	private boolean gpsAgree;
	private SensorManager mSensorManager;
	/**
	 * Orientation azimuth from the sensor, read by IconOverlay to rotate the heading arrow while
	 * in follow mode.
	 */
	private float angle;
	private LocationManager locationmanager;	
	private CMSDataManager cmsdm;//앱데이터 매니저
	MapController controller;
	GeoPoint currentPoint;
	private RadioGroup group;
	/**
	 * Course extent in microdegrees (max minus min), written by drawPath for zoomToSpan.
	 */
	private int spanLat;
	private int spanLon;
	Geocoder coder;
	/**
	 * Category codes sent to the near-search request; onCheckedChanged sets it before LoadingMaker
	 * runs, and its first element decides the last FlagItemizedOverlay flag.
	 */
	private String[] category;
		
	Intent intent;
	
	/**
	 * GeoPoint for the start and end of the course in the Spot of Olleh
	 */
	GeoPoint startPoint;
	GeoPoint endPoint;
	/**
	 * Midpoint of the course bounding box, set by drawPath; movePosition and the course branch of
	 * onCheckedChanged use it as the course's reference point.
	 */
	GeoPoint courseCenter;
	
	ImageView near_open,near_close;
	View view;
	
	Boolean menuUpDown = true;
	Animation ani , aniDown;
	
	/**
	 * StartP n EndP icons
	 */
	int[] iconIDs = {R.drawable.spot_start, R.drawable.spot_arr};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The same instance is kept under three types so the anonymous classes and AsyncTasks can
		// pass it where a Context, MapActivity or LocationListener is needed.
		context = this;
		activity = this;
		listener = this;
		
		setContentView(R.layout.activity_map_view);
		intent = getIntent();
		// Has to run after setContentView because it looks up the header views, and before the
		// code that branches on isOlleh.
		init();
		
		locationview = (LocationTypeView) findViewById(R.id.locationview);
		locationview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationview.change();
				// 위치 설정시 위치 변화
				setLocation();
			}
		});

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		new InitLayout(context, activity);

		cmsdm = new CMSDataManager();
		mapView = (MapView) findViewById(R.id.mapView);
		group = (RadioGroup) findViewById(R.id.near_group);
		group.setOnCheckedChangeListener(this);

		controller = mapView.getController();

		// Starting view until a position is known; getPoint turns degrees into the microdegree
		// ints GeoPoint takes.
		controller.setCenter(getPoint(33.1032567, 126.4811377));
		controller.setZoom(16);
		mapView.setBuiltInZoomControls(true);

		coder = new Geocoder(getApplicationContext(), Locale.KOREA);
		
		near_close = (ImageView)findViewById(R.id.near_close);
		near_close.setOnClickListener(this);
		
		near_open = (ImageView)findViewById(R.id.near_open);
		near_open.setOnClickListener(this);
		
		view = findViewById(R.id.near_item);	
		
		// ani slides the panel away and, when it ends, hides the panel and shows the open button;
		// aniDown makes the panel visible as it starts and hides the open button when it ends.
		ani = AnimationUtils.loadAnimation(this, R.anim.menu_up);
		
		AnimationListener upListener = new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				near_open.setVisibility(View.VISIBLE);
			}
		};
		
		ani.setAnimationListener(upListener);
		aniDown = AnimationUtils.loadAnimation(this, R.anim.menu_down);

		AnimationListener downListener = new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				near_open.setVisibility(View.INVISIBLE);
			}
		};
		
		aniDown.setAnimationListener(downListener);

		locationmanager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// A non-empty setting string means the user allows their own location, so a last known fix
		// is tried; otherwise the CmsDataSet default position is used.
		if(!CheckUsingMyLocation.checkUseMyloc(context).equals("")) 
			initGps();
		else{
			mLat = CmsDataSet.LOC_LAT;
			mLon = CmsDataSet.LOC_LON;
		}
		
		/**
		 * set zoom listener for zoom controller 
		 */
		zoomController();

		// Slides the nearby menu out of view four seconds after the screen opens.
		new Handler().postDelayed( new Runnable() {

			@Override
			public void run() {
				view.startAnimation(ani);	
			}
		}, 4000);
		
		// Called on the main thread, so the Runnable runs at once, before the gpsAgree check
		// below; that is why gpsAgree is already set when it is read.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// When both providers are off, the dialog is shown and neither the position lookup
				// nor the course drawing happens.
				boolean gpsOn = checkGpsSetting();
				if(gpsOn){
					if(!CheckUsingMyLocation.checkUseMyloc(context).equals("")) {
						new LoactoinCheck().execute();	
					}else{
						setLocation();	
					}
					
					/**
					 * Olleh Spot Of Hawaii
					 */
					if(isOlleh)
						showOlleh();
				}
			}
		});
		
		// Clicking the first category fires onCheckedChanged, which loads the first set of
		// markers; isFirst makes that first call skip the service-area check.
		if( gpsAgree == true){
			group.getChildAt(0).performClick();
		}
	}

	/**
	 * set zoom listener for zoom controller
	 */
	private void zoomController(){
		// mapview controller layout
		ZoomButtonsController mZoomController = mapView.getZoomButtonsController();
		// Replaces the default zoom behaviour so each button press moves exactly one zoom level
		// through the shared controller.
		mZoomController.setOnZoomListener(new OnZoomListener() {

			@Override
			public void onZoom(boolean zoomIn) {

				if (zoomIn == true) {
					controller.zoomIn();

				} else {
					controller.zoomOut();
				}
				ToLog.ToLog("sy", "" + mapView.getMapCenter().getLatitudeE6() + " :: " + mapView.getMapCenter().getLongitudeE6() + ":: " + mapView.getLatitudeSpan() + ":: " + mapView.getLongitudeSpan());
			}

			/**
			 * 내위치 조정시만 작동
			 */
			@Override
			public void onVisibilityChanged(boolean visible) {

				// Any show or hide of the zoom buttons while in fixed-position mode puts the
				// location view back to its default and re-centres through setLocation.
				if (locationview.getType() == 2) {
					locationview.setDefault();
					setLocation();
				}	
			}	
		});
	}
	
	/**
	 * Show the Spot of Olleh
	 */
	ArrayList<XmlData> arrFacList;
	
	/**
	 * Order matters: drawPath sets startPoint, endPoint and courseCenter, which setAroundOverlay
	 * and later location handling depend on, and the tour overlay is added last so
	 * onCheckedChanged can remove it from the end of the list.
	 */
	public void showOlleh() {
		
		RadioButton rb05 = (RadioButton) findViewById(R.id.near_05);
		rb05.setBackgroundResource(R.drawable.sel_nb_off);
		rb05.setButtonDrawable(R.drawable.sel_nb_off);
		
		//arrow bar
		drawPath();
		
		//Convenience facilities
		arrFacList = intent.getParcelableArrayListExtra("arrFacList");
		setConvenienceOverlay();
				
		//tour contents
		latList = intent.getDoubleArrayExtra("LAT_LIST"); 
		lonList = intent.getDoubleArrayExtra("LON_LIST");
		codeList = intent.getStringArrayExtra("CODE_LIST");
		// 101 shows every tour spot, whatever its type.
		setAroundOverlay(101);
		
		//course distance
		ollehDistance = (TextView)findViewById(R.id.olleh_distance);
		ollehDistance.setVisibility(View.VISIBLE);
		ollehDistance.setText(getString(R.string.olleh_out_of_course));
	}
	
	LocationManager manager;
	MapView mapView;
	/**
	 * Running sum of DistanceTwoPoint results over all path segments; it is only added to and
	 * logged here.
	 */
	Float totalDistance = 0.0f;
	Boolean isOlleh = false;
	
	TextView ollehDistance;	
	/**
	 * draw arrow bar
	 */
	public void drawPath() {
		// Each PATH entry is "longitude,latitude"; for example "126.5,33.2" becomes
		// GeoPoint(33200000, 126500000). If PATH is missing or empty, nothing is drawn and
		// startPoint, endPoint and courseCenter stay null.
		String lngLat[];
		String[] pairs = getIntent().getStringArrayExtra("PATH");

		GeoPoint gp1 = null, gp2 = null;
		
		if(pairs != null && pairs.length > 0){
			lngLat = pairs[0].split(","); // longitude and latitude of the first point
			gp2 = new GeoPoint((int) (Double.parseDouble(lngLat[1]) * 1E6), (int) (Double.parseDouble(lngLat[0]) * 1E6));
			GeoPoint startGP = gp2;
			
			int minLat = gp2.getLatitudeE6();
			int maxLat = gp2.getLatitudeE6();
			int minLon = gp2.getLongitudeE6();
			int maxLon = gp2.getLongitudeE6();
			
			// Starts at 1 because point 0 only seeds gp2 and the bounding box; each pass joins the
			// previous point to the current one with a single line overlay.
			for (int i = 1; i < pairs.length; i++)
			{
				lngLat = pairs[i].split(",");
				gp1 = gp2;
				// watch out! For GeoPoint, first:latitude, second:longitude
				
				double gp2Lat = Double.parseDouble(lngLat[1]);
				double gp2Lon = Double.parseDouble(lngLat[0]);
				
				gp2 = new GeoPoint((int) (gp2Lat * 1E6), (int) (gp2Lon * 1E6));
				
				mapView.getOverlays().add(new DirectionPathOverlay(gp1, gp2));

				// The previous point is converted back from microdegrees so both ends of the
				// segment are in degrees for the distance calculation.
				Double gp1Lat = gp1.getLatitudeE6() /1E6;
				Double gp1Lon = gp1.getLongitudeE6() /1E6;
				DistanceTwoPoint distance = new DistanceTwoPoint(gp1Lat, gp1Lon, gp2Lat, gp2Lon);
				Float dis = distance.distanceBetween();
				
				totalDistance = totalDistance + dis;
				ToLog.ToLog("sy", "totalDistance::: " + totalDistance*100000);

				// Grows the box one point at a time; a point is compared only against the extremes
				// seen so far.
				if(gp2.getLatitudeE6() < minLat)
					minLat = gp2.getLatitudeE6();
				if(gp2.getLatitudeE6() > maxLat)
	                maxLat = gp2.getLatitudeE6();
	            if(gp2.getLongitudeE6() < minLon)
	                minLon = gp2.getLongitudeE6();
	            if(gp2.getLongitudeE6() > maxLon)
	                maxLon = gp2.getLongitudeE6();
	            
	            ToLog.ToLog("sy", "pair:" + pairs[i]);
			}		
			
			// mark the end point by a circle
			mapView.getOverlays().add(new DirectionPathOverlay(gp2, gp2));
			
			// Example: latitudes 33200000 to 33300000 give a centre latitude of 33250000 and a
			// spanLat of 100000.
			courseCenter = new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
			
            spanLat = (maxLat - minLat);
            spanLon = (maxLon - minLon);
            
        	// zoomToSpan picks a zoom level that fits the whole course, and animateTo then centres
        	// on it.
        	controller.zoomToSpan(spanLat, spanLon);
        	mapView.getController().animateTo(courseCenter);
			mapView.displayZoomControls(true);
			
			// The course ends are kept for the start and arrival markers that setAroundOverlay
			// adds.
			startPoint = startGP;
			endPoint = gp2;
		}
	}

	/**
	 * Draws one straight blue segment between two points; when both points are equal, the round
	 * cap with a stroke width of 5 draws a dot instead.
	 */
	class DirectionPathOverlay extends Overlay {
		private GeoPoint gp1;
		private GeoPoint gp2;

		public DirectionPathOverlay(GeoPoint gp1, GeoPoint gp2) {
			this.gp1 = gp1;
			this.gp2 = gp2;

		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,	long when) {

			Projection projection = mapView.getProjection();
			// Only the non-shadow pass draws, so each segment is painted once per frame and the
			// line follows the map when it pans or zooms, because the points are projected again
			// on every draw.
			if (shadow == false) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeWidth(5);

				Point point = new Point();
				projection.toPixels(gp1, point);
				paint.setColor(Color.BLUE);
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
			}

			return super.draw(canvas, mapView, shadow, when);

		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
		}
	}
	
	double[] latList;
	double[] lonList;
	
	String[] codeList;
	/**
	 * Builds one overlay with the start marker, the end marker and the tour spots from latList,
	 * lonList and codeList; the three arrays are read by the same index, so they must have the
	 * same length.
	 */
	void setAroundOverlay (int typeShow){
		
		ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		Drawable drawable = null;

		drawable = getResources().getDrawable(R.drawable.spot_menu01);
	
		// Replaces courseOverlay with a new overlay holding the start, end and filtered tour
		// markers.
		courseOverlay = new FlagItemizedOverlay(this, this, drawable, false);
		
		// Path Overlay
		//start tour
		OverlayItem item = new OverlayItem(startPoint, "s", "s");
		drawable = getResources().getDrawable(iconIDs[0]);// start spot
		// These bounds anchor the icon's bottom centre on the point, like a map pin; the same
		// bounds are used for every marker in this class.
		drawable.setBounds(-drawable.getIntrinsicWidth()/2, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth()/2, 0);
		item.setMarker(drawable);
		mOverlays.add(item);
	
		//end tour
		item = new OverlayItem(endPoint, "e", "e");
		drawable = getResources().getDrawable(iconIDs[1]);// end tour
		drawable.setBounds(-drawable.getIntrinsicWidth()/2, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth()/2, 0);
		item.setMarker(drawable);
		mOverlays.add(item);
		
		// tour list
		int type = 0;
		for(int i = 0; i < latList.length; i ++){	
			double lat = latList[i];
			double lon = lonList[i];
	
			lat = lat*1E6;
			lon = lon*1E6;
	
			int m_lat = Double.valueOf(lat).intValue();
			int m_lon = Double.valueOf(lon).intValue();
			GeoPoint mPoint = new GeoPoint(m_lat, m_lon);
			OverlayItem item2 = new OverlayItem(mPoint, codeList[i], codeList[i]);
			// Types 1, 2 and 3 get their own icons; any other type leaves the item without a
			// marker of its own.
			type = new CMSDataManager().getMainViewTypeFromCode(codeList[i]);
			
			ToLog.ToLog("sy", "type::: "+type);
			if (type == 1) {
				Drawable dme = getResources().getDrawable(R.drawable.spot_menu02);
				dme.setBounds(-dme.getIntrinsicWidth()/2, -dme.getIntrinsicHeight(), dme.getIntrinsicWidth()/2, 0);
				item2.setMarker(dme);
			} else if(type == 2) {
				Drawable dme = getResources().getDrawable(R.drawable.spot_menu03);
				dme.setBounds(-dme.getIntrinsicWidth()/2, -dme.getIntrinsicHeight(), dme.getIntrinsicWidth()/2, 0);
				item2.setMarker(dme);
			} else if(type == 3){
				Drawable dme = getResources().getDrawable(R.drawable.spot_menu04);
				dme.setBounds(-dme.getIntrinsicWidth() / 2,	-dme.getIntrinsicHeight(), dme.getIntrinsicWidth() / 2, 0);
				item2.setMarker(dme);
			}	
			/**
			 * typeShow === 사용자가 선택한 필터! type === 현재 해당되는 마커의 타입
			 * 101 === 올레시 전체 관광 마커 보여주기
			 */
			if(typeShow == type){
				mOverlays.add(item2);	
			}else if(typeShow == 101){
				mOverlays.add(item2);
			}
		}
		
		// Appended at the end of the overlay list; the course branch of onCheckedChanged relies on
		// this when it removes the last overlay.
		courseOverlay.addOverlay(mOverlays);
		mapView.getOverlays().add(courseOverlay);
		
		int size = mOverlays.size();
		if( size < 1){
			String typeK = getResources().getStringArray(R.array.arr_menu_text)[type];// type Korean
			String no = getString(R.string.olleh_no_type);
			Toast.makeText(context, typeK + " " + no, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Set Convenience facilities
	 */
	void setConvenienceOverlay(){
		// Reads facility coordinates and kinds from each XmlData sector map, then turns them into
		// markers in a second pass.
		ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		Drawable drawable = getResources().getDrawable(R.drawable.spot_etc03);
		
		courseOverlay = new FlagItemizedOverlay(this, this,	drawable, false);
		
		int size = arrFacList.size();
		double[] latListConv = new double[size];
		double[] lonListConv = new double[size];
		String[] typeConv = new String[size];
		ToLog.ToLog("sy", "size:: "+size);
				
		// The map values are converted with toString and parsed, so a missing key or text that is
		// not a number will throw here.
		for( int k = 0 ; k < size ; k++){
			HashMap map = arrFacList.get(k).sector;
			String lat = map.get("COORDINATE_LATITUDE").toString();
			String lon = map.get("COORDINATE_LONGITUDE").toString();
			String type = map.get("KIND").toString();
			ToLog.ToLog("sy", "COORDINATE"+ map.get("NAME") + "/" + lat +"/" +lon);
			
			latListConv[k] = Double.parseDouble(lat);
			lonListConv[k] = Double.parseDouble(lon);
			typeConv[k] = type;
		}
		
		for (int i = 0; i < latListConv.length; i++) {
			
			double lat = latListConv[i];
			double lon = lonListConv[i];
	
			lat = lat * 1E6;
			lon = lon * 1E6;	
			
			// Kind 2 and kind 5 switch the icon; any other kind reuses the drawable from the
			// previous item, starting with spot_etc03.
			switch (Integer.parseInt(typeConv[i])) {
				case 2:
					drawable = getResources().getDrawable(R.drawable.spot_etc01);
					break;
				case 5:
					drawable = getResources().getDrawable(R.drawable.spot_etc02);
					break;
			}
			
			int m_lat = Double.valueOf(lat).intValue();
			int m_lon = Double.valueOf(lon).intValue();
			GeoPoint mPoint = new GeoPoint(m_lat, m_lon);
			OverlayItem item2 = new OverlayItem(mPoint, "", "");
			// The same Drawable instance can be shared by several items, so these bounds are set
			// on that shared object.
			drawable.setBounds(-drawable.getIntrinsicWidth()/2, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth()/2, 0);
			item2.setMarker(drawable);
			mOverlays.add(item2);
		}
					
		courseOverlay.addOverlay(mOverlays);
		mapView.getOverlays().add(courseOverlay);
	}
	/** 
	 * gps로부터 위치 가져오기
	 */
	private void initGps() {
		// Asks for the best enabled provider with fine accuracy; here it is only used to decide
		// whether a cached fix is read, and LoactoinCheck later subscribes to it.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		provider = locationmanager.getBestProvider(criteria, true);
		Location location = null;
		if (provider != null) {
			// The cached fix is always taken from the "network" provider, whichever provider was
			// chosen above.
			location = locationmanager.getLastKnownLocation("network");
		}
		if (location != null) {
			mLat = location.getLatitude();
			mLon = location.getLongitude();
		} else {
			mLat = CmsDataSet.LOC_LAT;
			mLon = CmsDataSet.LOC_LON;
		}
	}

	/**
	 * check gps setting
	 * 
	 * @return
	 */
	private boolean checkGpsSetting() {
		boolean result = true;
		// Only when GPS and network are both off does it return false and show a dialog; the
		// positive button opens the location settings and closes this screen.
		if ( locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false 
					&& locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false ){

			new AlertDialog.Builder(ActivityMapView.this).setTitle(R.string.alert).setMessage(R.string.map_gps_outoff)
					.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showGpsOptions();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			result = false;

		}else{
			gpsAgree = true;
		}
		return result;
	}

	/**
	 * Set Location for Overlay
	 */
	private void setLocation() {
		// Truncates to microdegrees; for example 33.1234567 degrees becomes 33123456.
		Double fmLat = mLat * 1E6;
		Double fmLon = mLon * 1E6;
		GeoPoint mPoint = new GeoPoint(fmLat.intValue(), fmLon.intValue());

		// Type 1 only moves the map, type 2 stops heading updates and moves once, and type 3
		// starts orientation updates so onSensorChanged keeps calling back here.
		switch (locationview.getType()) {
		// 내 제자리 설정
		case 1:
			movePosition(mPoint);			
			break;

		// 내 위치 설정
		case 2:
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(this);
			}
			movePosition(mPoint);
			break;

		// 따라가기
		case 3:
			// Registering again while already in follow mode does not add a second listener for
			// the same sensor.
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_NORMAL);
			movePosition(mPoint);
			break;
		}

		// overlay 설정
		setOverlay(mPoint);
	}
	
	// 지도 이동 (올레에서는 코스 중심과 내 위치가 함께 보이도록)
	private void movePosition(GeoPoint mPoint) {
	
		
		// In nearby mode the map simply follows the position; in course mode it fits the position
		// and the course centre together.
		if(!isOlleh){
			controller.animateTo(mPoint);
		}else{
			// The first call in course mode only clears the flag, leaving the view that drawPath
			// set; onLocationChanged clears the same flag before it calls setLocation, so a real
			// fix does the fitting.
			if(!isFistUpdate){
							
				/**
				 * set bounds and zoom for Olleh
				 */
				double maxLat = mLat;
				double minLat = mLat;
				double maxLon = mLon;
				double minLon = mLon;
		
				double tLat = courseCenter.getLatitudeE6()/1E6;
				double tLon = courseCenter.getLongitudeE6()/1E6;
				maxLat = Math.max(maxLat, tLat);
				minLat = Math.min(minLat, tLat);
				maxLon = Math.max(maxLon, tLon);
				minLon = Math.min(minLon, tLon);
		
				// The box is enlarged by 20%; example: position 33.30,126.50 and centre
				// 33.25,126.60 give spans of 0.06 and 0.12 degrees around 33.275,126.55.
				double latSpan = (maxLat - minLat)*1.2;
				double lonSpan = (maxLon - minLon)*1.2;
		
				double centerLat = minLat + (maxLat - minLat)*0.5;
				double centerLon = minLon + (maxLon - minLon)*0.5;
		
				centerLat = centerLat * 1E6;
				centerLon = centerLon * 1E6;
		
				int m_lat = Double.valueOf(centerLat).intValue();
				int m_lon = Double.valueOf(centerLon).intValue();
		
				GeoPoint centerPoint= new GeoPoint(m_lat, m_lon);
				
				// zoomToSpan takes microdegrees, so the degree spans are scaled back up to 60000
				// and 120000 in the example above.
				controller.zoomToSpan(Double.valueOf(latSpan * 1E6).intValue(), Double.valueOf(lonSpan*1E6).intValue());
				mapView.getController().animateTo(centerPoint);
						
			}
			isFistUpdate = false;
		}
	}
	/** GPS로 설정
	 * 
	 */
	private void showGpsOptions() {

		// Opens the system location settings and closes this activity, so on return the screen has
		// to be opened again.
		Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
		finish();
	}
	
	/**
	 * Reads the course flag and sets the header; in course mode the title comes from the "title"
	 * extra.
	 */
	private void init() {
		/**
		 * for Olleh
		 */
		isOlleh = intent.getBooleanExtra("Olleh", false);
		
		// header
		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_nearby);
		imv_title_text.setText(isOlleh ? intent.getStringExtra("title"):getString(R.string.near) );
	}

	/**
	 * The int cast truncates toward zero, dropping digits past the sixth decimal.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	@Override
	protected void onDestroy() {

		// Stops both sensor and location callbacks so they do not reach this activity after it is
		// destroyed.
		mSensorManager.unregisterListener(this);
		if (locationmanager != null) {
			locationmanager.removeUpdates(this);
		}
		locationmanager = null;//메모리 해제
		mSensorManager = null;
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * 외부에서도 오버레이를 설정할수 있도록
	 * @param p
	 */
	public void setOverlay(GeoPoint p) {
		// overlay 설정
		Bitmap icon;
		if (locationview.getType() == 3) {
			icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.nb_my01);
		} else {
			icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.spot_mylct);
		}
		IconOverlay overlay = new IconOverlay(icon, p);
		List<Overlay> overlays = mapView.getOverlays();
		// Slot 0 holds the location marker: the first call puts it before the overlays already
		// there, later calls replace that slot rather than stacking markers.
		if (overlays.size() == 0 || !(overlays.get(0) instanceof IconOverlay)) {
			overlays.add(0, overlay);
		} else {
			overlays.set(0, overlay);
		}
		mapView.invalidate();
	}
	
	/**
	 * Draws a bitmap with its bottom centre on mPoint, and in follow mode also a heading arrow
	 * rotated by angle over the icon's centre.
	 */
	public class IconOverlay extends Overlay {
		Bitmap mIcon;
		int mOffsetX;
		int mOffsetY;
		GeoPoint mPoint;
		
		IconOverlay(Bitmap icon, GeoPoint initial){
			mIcon = icon;
            // Negative offsets move the top-left corner left by half the width and up by the full
            // height.
            mOffsetX = 0-icon.getWidth()/2;
            mOffsetY = 0-icon.getHeight();
            mPoint = initial;
		}
		
		public boolean onTap (GeoPoint p, MapView mapV){
			return super.onTap(p, mapV);
		}
		
		public void draw (Canvas canvas, MapView mapView, boolean shadow){
			super.draw(canvas, mapView, shadow);
			
			if(shadow==false){
				Projection proj = mapView.getProjection();
				Point p = new Point();
				
				proj.toPixels(mPoint, p);
				
				// Offsets the projected pixel so the bitmap's bottom centre sits on the point.
				p.offset(mOffsetX, mOffsetY);
				canvas.drawBitmap(mIcon, p.x, p.y, null);
				// 따라가기일 때 방향 표시를 회전해서 그림
				if (locationview.getType() == 3) {
					Matrix mtx = new Matrix();
					// angle is read at draw time, so every redraw picks up the latest sensor
					// value.
					mtx.postRotate(angle);
					
					Bitmap course = BitmapFactory.decodeResource(
							getResources(), R.drawable.nb_my02);
					Bitmap rotatedBMP = Bitmap.createBitmap(course, 0, 0,
							course.getWidth(), course.getHeight(), mtx, true);
					
					// A rotated bitmap has larger bounds than the source, so its own width and
					// height are used to centre it on the icon's centre.
					canvas.drawBitmap(rotatedBMP, p.x - rotatedBMP.getWidth()/2 + mIcon.getWidth()/2, p.y - rotatedBMP.getHeight()/2 + mIcon.getHeight()/2, null);

				}
			}
		}
		
	}
	
	/**
	 * open and close animation
	 */
	@Override
	public void onClick(View v) {
		
		// Plays the slide animations; their listeners do the visibility changes.
		switch(v.getId()){
			case R.id.near_open:
				view.startAnimation(aniDown);
				break;
			case R.id.near_close:
				view.startAnimation(ani);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
		if (location != null) {
			mLat = location.getLatitude();
			mLon = location.getLongitude();

		}
		// 내 위치 설정이 아닐때만 위치 변화 (최초 업데이트는 항상)
		if (locationview.getType() != 2 || isFistUpdate) {
			// The first fix always moves the map, even in fixed-position mode; later fixes in that
			// mode only update mLat and mLon.
			isFistUpdate = false;
			setLocation();
		}
	}
	
	private boolean isFistUpdate = true;
	
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Subscribes to location updates and waits in the background for a position, then moves the
	 * map once.
	 */
	private class LoactoinCheck extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Updates come at most every 500 ms and after moving at least 10 m, and reach
			// onLocationChanged on this activity.
			locationmanager.requestLocationUpdates(provider, 500, 10, listener);

		}
		
		@Override
		protected Boolean doInBackground(Void... params) {

			// Polls up to 10 times with 500 ms sleeps, so it gives up after about five seconds
			// when either coordinate is still zero.
			for (int i = 0; i < 10; i++) {	
				if (mLat.doubleValue() != 0 && mLon.doubleValue() != 0) {

					return true;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// A timeout only shows a message; the map is still moved to whatever mLat and mLon
			// hold.
			if (!result){
				Toast.makeText(context, R.string.map_gps_nolocation, Toast.LENGTH_LONG).show();
			} 
			
			setLocation();

		}
	}
	
	/**
	 * Fetches nearby places for the visible map area in the selected categories and adds them as
	 * one marker overlay.
	 */
	private class LoadingMaker extends AsyncTask<Void, Void, Boolean>{
		
		private ArrayList<MarkerVO> list;
		
		private MyProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// These locals shadow the activity's mLat and mLon and hold the map centre; the
			// half-spans turn the centre into the bounds of the visible area.
			Double mLat = mapView.getMapCenter().getLatitudeE6() / 1E6;
			Double mLon = mapView.getMapCenter().getLongitudeE6() / 1E6;
			double spanLat = mapView.getLatitudeSpan()/1E6 / 2;
			double spanLon = mapView.getLongitudeSpan()/1E6 / 2;
			
			ToLog.ToLog("sy", "mLat::"+ mLat + "spanLat::" + spanLat);
			
			// Order is min latitude, max latitude, min longitude, max longitude; example: centre
			// 33.5 with a latitude span of 20000 microdegrees gives 33.49 and 33.51.
			String[] value = {
					(mLat-spanLat)+"",
					(mLat+spanLat)+"",
					(mLon-spanLon)+"",
					(mLon+spanLon)+""};
				
			
			Xmlparser3 xml = new Xmlparser3();
			// A null stream makes the result false, so no markers are added, but the position icon
			// is still redrawn.
			InputStream is = cmsdm.getNearSearch(category, value);
			if (is != null) {

				list = xml.nearSearchParser(is);
				return true;
			}

			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
				Drawable drawable = null;

				drawable = getResources()
						.getDrawable(R.drawable.spot_menu01);

				// The flag passed is whether the first selected category contains "H".
				FlagItemizedOverlay itemizedOverlay = new FlagItemizedOverlay(
						context, activity, drawable, category[0].contains("H"));

				// A category array with more than three codes is treated as showing everything;
				// the break adds each place at most once even if several codes match.
				for (MarkerVO vo : list) {

					for (String s : category) {
						// 선택한 카테고리에 해당하는 마커만 추가 (전체 선택이면 모두)
						if (s.equals(vo.type) || category.length > 3) {

							Double lat = Double.valueOf(vo.lat) * 1E6;
							Double lon = Double.valueOf(vo.lon) * 1E6;

							GeoPoint mPoint = new GeoPoint(lat.intValue(), lon.intValue());
							OverlayItem item = new OverlayItem(mPoint, vo.type, vo.code);

							if (vo.type.equals("CC") || vo.type.equals("CG")) {
								Drawable dme = getResources().getDrawable(R.drawable.spot_menu02);
								dme.setBounds(-dme.getIntrinsicWidth() / 2,	-dme.getIntrinsicHeight(), dme.getIntrinsicWidth() / 2, 0);
								item.setMarker(dme);

							} else if (vo.type.equals("CH") || vo.type.equals("CI")) {
								
								Drawable dme = getResources().getDrawable(R.drawable.spot_menu03);
								dme.setBounds(-dme.getIntrinsicWidth() / 2,	-dme.getIntrinsicHeight(), dme.getIntrinsicWidth() / 2, 0);
								item.setMarker(dme);

							} else if (vo.type.equals("H")) {
								
								Drawable dme = getResources().getDrawable(R.drawable.spot_menu04);
								dme.setBounds(-dme.getIntrinsicWidth() / 2,	-dme.getIntrinsicHeight(), dme.getIntrinsicWidth() / 2, 0);
								item.setMarker(dme);
							}

							mOverlays.add(item);
							break;
						}
					}
				}
				itemizedOverlay.addOverlay(mOverlays);

				mapView.getOverlays().add(itemizedOverlay);

			}
			
			// Here mLat and mLon are the activity's fields, so the icon goes at the user position,
			// not the map centre.
			Double latL = mLat * 1E6;
			Double lonL = mLon * 1E6;
			GeoPoint mPoint = new GeoPoint(latL.intValue(), lonL.intValue());
			
			// overlay 설정
			setOverlay(mPoint);
			

			mapView.invalidate();
			
			// Dismissed on both outcomes because onPostExecute runs whether or not the fetch
			// succeeded.
			progressDialog.dismiss();

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		if(!isOlleh){
			
			// Later selections are refused while the map centre lies outside LOC ± RANGE on either
			// axis, leaving the current markers unchanged.
			if(!isFirst){
				Double mLat = mapView.getMapCenter().getLatitudeE6() / 1E6;
				Double mLon = mapView.getMapCenter().getLongitudeE6() / 1E6;
				if( mLat < CmsDataSet.LOC_LAT - CmsDataSet.RANGE_LAT || mLat > CmsDataSet.LOC_LAT + CmsDataSet.RANGE_LAT
						|| mLon < CmsDataSet.LOC_LON - CmsDataSet.RANGE_LON || mLon > CmsDataSet.LOC_LON + CmsDataSet.RANGE_LON ){
					new AlertDialog.Builder(context)
					.setMessage(CmsDataSet.AREA_NO_SERVICE)
					.setPositiveButton(getString(R.string.ok), null).create().show();
					return;
				}
			}
			isFirst = false;

			List<Overlay> list = mapView.getOverlays();
			ToLog.ToLog("sy", "list.size:  " + list.size());
			// Removes from the end until one overlay is left, keeping slot 0; example: four
			// overlays means three removals.
			if (list.size() > 1) {
				for (int i = list.size(); i > 1; i--) {
					list = mapView.getOverlays();
					list.remove(list.size() - 1);
				}
			}
			ToLog.ToLog("sy", "list.size:  " + list.size());

			switch (checkedId) {
			case R.id.near_01:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType;
				break;
			case R.id.near_02:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Food;
				break;
			case R.id.near_03:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Sight;
				break;
			case R.id.near_04:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Ent;
				break;
			case R.id.near_05:
				// The hotel filter sends the single code "H".
				category = new String[] { "H" };
				break;
			}

			new LoadingMaker().execute();
		} else{
			
			/**
			 * for Spot s Of Olleh
			 */
			double tLat = courseCenter.getLatitudeE6()/1E6;
			// In course mode the distance check uses the user position against the course centre,
			// not the map centre.
			double tLon = courseCenter.getLongitudeE6()/1E6;
			
			// Out of range only shows a message and the filter is still applied; in range without
			// permission to use the own location, the position is reset to the defaults.
			if( mLat < tLat - CmsDataSet.RANGE_LAT || mLat > tLat + CmsDataSet.RANGE_LAT
					|| mLon < tLon - CmsDataSet.RANGE_LON || mLon > tLon + CmsDataSet.RANGE_LON ){
				new AlertDialog.Builder(context)
				.setMessage(getString(R.string.olleh_area_no_service))
				.setPositiveButton(getString(R.string.ok), null).create().show();
				
			}else if(CheckUsingMyLocation.checkUseMyloc(context).equals("")){
				mLat = CmsDataSet.LOC_LAT;
				mLon = CmsDataSet.LOC_LON;
			}
			
			int typeShow = 0;
			
			switch (checkedId) {
			case R.id.near_01:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType;
				typeShow = 101;
				break;
			case R.id.near_02:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Food;
				typeShow = 0;
				break;
			case R.id.near_03:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Sight;
				typeShow = 1;
				break;
			case R.id.near_04:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Ent;
				typeShow = 2;
				break;
			case R.id.near_05:
				category = new String[] { "H" };
				typeShow = 102;
				break;
			}
			
			// Removes only the last overlay, which is the tour-spot overlay from the previous
			// setAroundOverlay call, before adding the newly filtered one.
			List<Overlay> list = mapView.getOverlays();
			if (list.size() > 1) { 
				list.remove(list.size() - 1);
			}

			setAroundOverlay(typeShow);
			mapView.invalidate();
			ToLog.ToLog("sy", "checkedId:: "+checkedId+" typeShow:::" +typeShow);
			
		}
	}

	/**
	 * True until the first category selection has been handled, so the initial automatic click
	 * skips the service-area check.
	 */
	private boolean isFirst = true;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (locationview.getType() == 3) {
			// For the orientation sensor, values[0] is the azimuth in degrees; each event redraws
			// the icon and moves the map through setLocation.
			angle = event.values[0];
			setLocation();
		}
	}
}
