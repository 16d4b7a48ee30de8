/*
 * Shows a map screen in one of two modes, chosen by the intent's "Olleh" flag: a nearby-places
 * search around the map center, or a walking course built from the intent's PATH, LAT_LIST,
 * LON_LIST, CODE_LIST and arrFacList extras. onCreate wires the views and the zoom listener, and
 * picks a starting position from the last known location, stored CmsDataSet values or fixed
 * fallbacks. It then checks the location providers and starts LoactoinCheck, which registers this
 * activity for location updates. Each update refreshes mLat/mLon, and setLocation turns them into
 * camera moves and a location icon kept in overlay slot 0. The radio group either starts a
 * background search (LoadingMaker) or redraws the course overlays. Course mode shares startPoint,
 * endPoint, courseCenter and totalDistance, which drawPath must fill first.
 */
package com.ralretec.hawaii.olleh;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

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
import com.ralretec.hawaii.utill.SoundMessage;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own location, click, radio-group and sensor listener; the `listener` field
 * holds this same object and is what LoactoinCheck registers with the LocationManager.
 */
public class ActivityOllehMapView extends MapActivity implements LocationListener
, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SensorEventListener{

	/**
	 * Fallback position used by initGps when there is no last known location, and the center of
	 * the service-area box (±0.3 latitude, ±0.5 longitude) that onCheckedChanged checks in nearby
	 * mode.
	 */
	private static final double JEJU_LAT = 33.4832567;
	private static final double JEJU_LON = 126.4811377;

	String TAG = "ActivityMapView";

	Context context;
	MapActivity activity;
	private LocationListener listener;

	View view;
	ImageView near_open, near_close;
	Animation ani, aniDown;
	private RadioGroup group;
	MapView mapView;

	MapController controller;
	Geocoder coder;
	Boolean menuUpDown = true;
	Intent intent;
	ArrayList<XmlData> arrFacList;

	/**
	 * Set to true only by checkGpsSetting when at least one of the GPS and network providers is
	 * enabled; onCreate reads it to pre-check the first radio button.
	 */
	private boolean gpsAgree;
	private String[] category;
	private LocationTypeView locationview;
	private LocationManager locationmanager;
	LocationManager manager;
	private String provider;
	/**
	 * Stays true until the first location update is handled. In follow mode, onLocationChanged
	 * acts only on updates that arrive while this is still true. movePosition skips reframing
	 * while it is true.
	 */
	private boolean isFistUpdate = true;

	private CMSDataManager cmsdm;

	/**
	 * Current position in degrees. onCreate sets both before anything converts them, through
	 * initGps or the stored CmsDataSet values; setLocation, setDistance and setZoomLevel unbox
	 * them and need them non-null.
	 */
	private Double mLat, mLon;
	/**
	 * Latest azimuth from the orientation sensor, read by IconOverlay to rotate the heading arrow
	 * in course mode.
	 */
	private float angle;
	private SensorManager mSensorManager;
	SoundMessage arrivalSound;

	/**
	 * Index 0 is the start-of-course marker and index 1 the end marker, both used by
	 * setAroundOverlay.
	 */
	int[] iconIDs = {R.drawable.spot_start, R.drawable.spot_arr};
	/**
	 * Parallel arrays from the intent; setAroundOverlay indexes all three with the same i up to
	 * latList.length, so lonList and codeList must be at least that long.
	 */
	double[] latList, lonList;
	String[] codeList;
	GeoPoint startPoint,endPoint,courseCenter,currentPoint;
	private int spanLat,spanLon;
	TextView ollehDistance;

	/**
	 * Sum of DistanceTwoPoint results over consecutive PATH points, filled by drawPath; it is
	 * always shown multiplied by 100000 with two decimals and a "km" suffix.
	 */
	Float totalDistance = 0f;
	Boolean isOlleh = false;
	/**
	 * Makes the out-of-course alert in onCheckedChanged appear at most once per activity instance.
	 */
	Boolean dataCheck = true;
	/**
	 * Makes the arrival alert and sound in onLocationChanged fire at most once.
	 */
	Boolean endPointCheck = true;

	Boolean isInCourse = false;
	FlagItemizedOverlay courseOverlay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		listener = this;
		setContentView(R.layout.activity_map_view);
		intent = getIntent();
		// init reads the `intent` field, so the intent has to be assigned first; init also sets
		// isOlleh, which later steps in onCreate read.
		init();
		arrivalSound = new SoundMessage(context, R.raw.ding);

		locationview = (LocationTypeView) findViewById(R.id.locationview);
		locationview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locationview.change();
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
		// Temporary center and zoom; setLocation or showOlleh moves the camera once a position is
		// known.
		controller.setCenter(getPoint(33.1032567, JEJU_LON));
		controller.setZoom(16);
		mapView.setBuiltInZoomControls(true);
		coder = new Geocoder(getApplicationContext(),Locale.KOREA);
		near_close=(ImageView)findViewById(R.id.near_close);
		near_close.setOnClickListener(this);
		near_open=(ImageView)findViewById(R.id.near_open);
		near_open.setOnClickListener(this);
		view=findViewById(R.id.near_item);
		ani = new Animation() {};
		ani=AnimationUtils.loadAnimation(this, R.anim.menu_up);
		// When the slide-up animation ends, the panel is hidden and the open button appears, so
		// the panel stays closed after the animation.
		Animation.AnimationListener menuUpListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				near_open.setVisibility(View.VISIBLE);
			}
		};
		aniDown= new Animation() {};
		ani.setAnimationListener(menuUpListener);
		aniDown=AnimationUtils.loadAnimation(this, R.anim.menu_down);
		// The slide-down animation shows the panel as it starts and hides the open button when it
		// ends, the reverse of the slide-up listener.
		Animation.AnimationListener menuDownListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				near_open.setVisibility(View.INVISIBLE);
			}
		};
		aniDown.setAnimationListener(menuDownListener);
		
		locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A non-empty answer from checkUseMyloc means the device position is used (initGps);
		// otherwise the stored CmsDataSet coordinates become the current position.
		if(!CheckUsingMyLocation.checkUseMyloc(context).equals("")) {
			initGps();
		} else {
			mLat = CmsDataSet.LOC_LAT;
			mLon = CmsDataSet.LOC_LON;
		}

		zoomController();

		// Four seconds after creation the panel slides up through `ani`, whose end listener then
		// hides it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.startAnimation(ani);
			}
		}, 4000);

		// Called from onCreate on the main thread, this runnable runs right away rather than
		// later, so checkGpsSetting has set gpsAgree before the performClick check below.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (checkGpsSetting()){
					if (!CheckUsingMyLocation.checkUseMyloc(context).equals(""))
						new LoactoinCheck().execute();
					else {
						setLocation();
					}
					// The course is drawn only when the screen was opened in Olleh mode and a
					// provider is enabled; otherwise startPoint, endPoint and courseCenter stay
					// null.
					if(isOlleh){	
						showOlleh();
					} 
				}
			} 
		});
		
	
	
		// Clicking the group's first child checks it and fires onCheckedChanged, which loads the
		// first category or redraws the course.
		if (gpsAgree)
			group.getChildAt(0).performClick();
		
		
		
	}

	/**
	 * Replaces the default zoom handling so that button presses go through the shared controller.
	 * When the zoom buttons show or hide in follow mode, the location view is reset and the map
	 * re-centered via setLocation.
	 */
	private void zoomController() {
		ZoomButtonsController mZoomController=mapView.getZoomButtonsController();  
		mZoomController.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {

			@Override
			public void onZoom(boolean zoomIn) {
				if (zoomIn) {
					controller.zoomIn();
				} else {
					controller.zoomOut();
				}
			}

			@Override
			public void onVisibilityChanged(boolean visible) {
				if (locationview.getType() == LocationTypeView.TYPEFOLLOW){
					locationview.setDefault();
					setLocation();
				}
			}
		});

	}
	
	
	/**
	 * Treats the current map center as the position and runs the same distance display and arrival
	 * test as onLocationChanged, but with a ±0.011 degree box. It needs endPoint and
	 * ollehDistance, so showOlleh must have run.
	 */
	private void tempLocationTest(){
		Toast.makeText(context, mapView.getZoomLevel()+"", Toast.LENGTH_SHORT).show();
		
		mLat = mapView.getMapCenter().getLatitudeE6() / 1E6;
		mLon = mapView.getMapCenter().getLongitudeE6() / 1E6;

		isInCourse = true;
		double endLat  = endPoint.getLatitudeE6()/1E6;
		double endLon  = endPoint.getLongitudeE6()/1E6;
		Float total =  new GetMinDistanceOfCourse(getIntent().getStringArrayExtra("PATH"), mLat, mLon).getMinDistance();
		String dist = String.format("%.2f", total*100000);

		String dis = String.format("%.2f", totalDistance*100000);
		ollehDistance.setText(dist+" / "+dis+"km" + endLat + ":" + endLon);

		// For example, with endLat 33.50 the test passes only for 33.489 < mLat < 33.511, and the
		// same box is applied to longitude.
		if (mLat > endLat - 0.011
				&& mLat < endLat + 0.011
				&& mLon > endLon - 0.011
				&& mLon < endLon + 0.011) {
			String cong = getString(R.string.congraturation);
			String endp = getString(R.string.olleh_endpoint);
			new AlertDialog.Builder(context)
			.setMessage(cong + intent.getStringExtra("title").replace(getString(R.string.jeju), " ") + endp)
			.setPositiveButton(getString(R.string.ok), null).create().show();

			endPointCheck = false;
			Toast.makeText(context, "true mLat:  " + mLat + " mLon:: " + mLon, Toast.LENGTH_SHORT).show();
			arrivalSound.play();

		} else {
			
			Toast.makeText(context, "false mLat:  " + mLat + " mLon:: " + mLon, Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * The order of steps matters. drawPath must set startPoint, endPoint, courseCenter and
	 * totalDistance before setAroundOverlay and the final framing read them. arrFacList must be
	 * loaded before setConvenienceOverlay. The three list extras must be read before
	 * setAroundOverlay(101).
	 */
	public void showOlleh() {


		RadioButton rb05 = (RadioButton)findViewById(R.id.near_05);
		rb05.setBackgroundResource(R.drawable.sel_nb_off);
		rb05.setButtonDrawable(R.drawable.sel_nb_off);

		drawPath();
		arrFacList = intent.getParcelableArrayListExtra("arrFacList");
		setConvenienceOverlay();
		latList = intent.getDoubleArrayExtra("LAT_LIST");
		lonList = intent.getDoubleArrayExtra("LON_LIST");
		codeList = intent.getStringArrayExtra("CODE_LIST");
		// 101 is the "show every item" value: setAroundOverlay adds each course item whatever its
		// type.
		setAroundOverlay(101);

		ollehDistance = (TextView) findViewById(R.id.olleh_distance);
		ollehDistance.setText(getString(R.string.olleh_out_of_course));

		ollehDistance.setVisibility(View.VISIBLE);

		String dis = String.format("%.2f", totalDistance*100000);
		// isInCourse is only set by onLocationChanged or tempLocationTest, so on a first call this
		// usually shows the out-of-course text.
		ollehDistance.setText(isInCourse ? "/ "+dis+"km" : getString(R.string.olleh_out_of_course));

		double cenLat = courseCenter.getLatitudeE6() / 1E6;
		double cenLon = courseCenter.getLongitudeE6() / 1E6;

		// Frames both the current position and the course center in one view.
		setZoomLevel(cenLat, cenLon);
	}

	/**
	 * Distance from the current position to the given point, multiplied by 100000 and formatted
	 * with one decimal; for example, a distanceBetween result of 0.0001234 gives "12.3".
	 */
	public String setDistance(double gp2Lat,double gp2Lon){
		Float dis = new DistanceTwoPoint(mLat, mLon, gp2Lat, gp2Lon).distanceBetween();
		String dist = String.format("%.1f", dis*100000);
		return dist;
	}
	/**
	 * Takes the bounding box of the current position and the target and pads each span by 30%. It
	 * animates to the box midpoint and zooms to the padded span in microdegrees. For example, mLat
	 * 33.40 and tLat 33.50 give latSpan 0.13 and center 33.45, sent as 33450000. Equal points give
	 * a span of zero.
	 */
	public void setZoomLevel(double tLat,double tLon) {

		double maxLat=Math.max(mLat, tLat);
		double minLat=Math.min(mLat, tLat);
		double maxLon=Math.max(mLon, tLon);
		double minLon=Math.min(mLon, tLon);
		double latSpan=(maxLat-minLat)*1.3;
		double lonSpan=(maxLon-minLon)*1.3;
		double centerLat=minLat+(maxLat-minLat)*0.5;
		double centerLon=minLon+(maxLon-minLon)*0.5;
		centerLat *= 1E6;
		centerLon *= 1E6;
		
		GeoPoint centerPoint=new GeoPoint(Double.valueOf(centerLat).intValue(),Double.valueOf(centerLon).intValue());
		controller.animateTo(centerPoint);
		controller.zoomToSpan(Double.valueOf(latSpan*1E6).intValue(),Double.valueOf(lonSpan*1E6).intValue());
	}

	/**
	 * Each PATH entry is parsed as "longitude,latitude" (index 0 longitude, index 1 latitude). One
	 * DirectionPathOverlay is added per consecutive pair, segment lengths are summed into
	 * totalDistance, and a microdegree bounding box is tracked to find courseCenter. Overlays are
	 * appended on every call; the course branch of onCheckedChanged clears them first.
	 */
	public void drawPath() {

		String[] pairs = getIntent().getStringArrayExtra("PATH");
		if(pairs!=null && pairs.length > 0)
		{
			// For example, "126.5,33.4" becomes latitude 33400000 and longitude 126500000; the int
			// cast truncates toward zero.
			String[] lngLat = pairs[0].split(",");
			GeoPoint startGP = new GeoPoint(
					(int) (Double.parseDouble(lngLat[1]) * 1E6),
					(int) (Double.parseDouble(lngLat[0]) * 1E6)
					);

			GeoPoint gp2 = startGP;
			GeoPoint gp1;

			// 초기 zoom 레벨 세팅 변수
			int minLat = gp2.getLatitudeE6();
			int maxLat = gp2.getLatitudeE6();
			int minLon = gp2.getLongitudeE6();
			int maxLon = gp2.getLongitudeE6();

			totalDistance = 0f;
			// The loop starts at index 0 with gp2 already set to the start point, so the first
			// segment joins the start to itself and adds its zero-length distance.
			for(int i = 0 ; i < pairs.length ; i++)
			{
				lngLat = pairs[i].split(",");
				gp1 = gp2;

				double gp2Lat = Double.parseDouble(lngLat[1]);
				double gp2Lon = Double.parseDouble(lngLat[0]);

				gp2 = new GeoPoint(
						(int) (gp2Lat * 1E6),
						(int) (gp2Lon * 1E6)
						);
				mapView.getOverlays().add(new DirectionPathOverlay(gp1, gp2));


				double gp1Lat =  gp1.getLatitudeE6()/1E6;
				double gp1Lon =  gp1.getLongitudeE6()/1E6;

				Float dis = new DistanceTwoPoint(gp1Lat, gp1Lon, gp2Lat, gp2Lon).distanceBetween();
				totalDistance += dis;
				ToLog.ToLog("sy", "totalDistance::: "+totalDistance*100000);


				// zoom in시 필요한 최소/최대 좌표 가져오기
				if(gp2.getLatitudeE6() < minLat)
					minLat = gp2.getLatitudeE6();
				if(gp2.getLatitudeE6() > maxLat)
					maxLat = gp2.getLatitudeE6();
				if(gp2.getLongitudeE6() < minLon)
					minLon = gp2.getLongitudeE6();
				if(gp2.getLongitudeE6() > maxLon)
					maxLon = gp2.getLongitudeE6();
				ToLog.ToLog("sy","pair:"+pairs[i]);
			}

			mapView.getOverlays().add(new DirectionPathOverlay(gp2, gp2));
			// Integer midpoint of the box; for example, minLat 33400000 and maxLat 33500001 give
			// 33450000, since the odd half is dropped.
			courseCenter=new GeoPoint((minLat+maxLat)/2, (minLon + maxLon)/2);
			mapView.displayZoomControls(true);
			startPoint=startGP;
			// These points, and courseCenter, are only set when PATH is non-empty.
			// setAroundOverlay, movePosition and onLocationChanged read them in the course view,
			// so those methods need a non-empty PATH there.
			endPoint=gp2;

		}
		
	}

	/**
	 * Draws one blue, 5-pixel, round-capped line between its two points on the non-shadow pass.
	 * Both points are projected on every draw, so the line follows panning and zooming.
	 */
	class DirectionPathOverlay extends Overlay {

		private GeoPoint gp1;
		private GeoPoint gp2;

		public DirectionPathOverlay(GeoPoint gp1, GeoPoint gp2) {
			this.gp1 = gp1;
			this.gp2 = gp2;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			Projection projection = mapView.getProjection();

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

	/**
	 * Builds start and end markers whose snippet is the distance from the current position, then
	 * one item per latList entry. Each entry's marker is chosen by the type from
	 * getMainViewTypeFromCode; types other than 1, 2 and 3 get no marker of their own. An entry is
	 * added when its type equals typeShow, or when typeShow is 101.
	 */
	void setAroundOverlay(int typeShow){
		ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		Drawable drawable = this.getResources().getDrawable(R.drawable.spot_menu01);
		FlagItemizedOverlay courseOverlay = new FlagItemizedOverlay(this,this, drawable,false);

		String fromHere = getString(R.string.fromto);
		double gp2Lat =  startPoint.getLatitudeE6()/1E6;
		double gp2Lon =  startPoint.getLongitudeE6()/1E6;

		String dist = setDistance(gp2Lat, gp2Lon);
		
		OverlayItem overlayitem = new OverlayItem(startPoint, "s", fromHere+dist+"km" );
		drawable = this.getResources().getDrawable(iconIDs[0]);
		// These bounds put the drawable's bottom center on the geo point, so the pin's tip marks
		// the location.
		drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
				drawable.getIntrinsicWidth() / 2, 0);
		overlayitem.setMarker(drawable);
		mOverlays.add(overlayitem);

		gp2Lat =  endPoint.getLatitudeE6()/1E6;
		gp2Lon =  endPoint.getLongitudeE6()/1E6;

	     dist = setDistance(gp2Lat, gp2Lon);
		 overlayitem = new OverlayItem(endPoint, "e", fromHere+dist+"km" );
		drawable = this.getResources().getDrawable(iconIDs[1]);
		drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
				drawable.getIntrinsicWidth() / 2, 0);
		overlayitem.setMarker(drawable);
		mOverlays.add(overlayitem);



		GeoPoint point;
		for (int i = 0; i < latList.length; i++) {
			double lat = latList[i];
			double lon = lonList[i];
			lat *= 1E6;
			lon *= 1E6;

			point=new GeoPoint(Double.valueOf(lat).intValue(),Double.valueOf(lon).intValue());
			overlayitem=new OverlayItem(point, codeList[i] , codeList[i]);
			int type=new CMSDataManager().getMainViewTypeFromCode(codeList[i]);
			ToLog.ToLog("sy","type::: "+type);
			if(type==1){
				drawable = this.getResources().getDrawable(R.drawable.spot_menu02);
				drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
						drawable.getIntrinsicWidth() / 2, 0);
				overlayitem.setMarker(drawable);
			}else if(type==2){
				drawable = this.getResources().getDrawable(R.drawable.spot_menu03);
				drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
						drawable.getIntrinsicWidth() / 2, 0);
				overlayitem.setMarker(drawable);
			}else if(type==3){
				drawable = this.getResources().getDrawable(R.drawable.spot_menu04);
				drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
						drawable.getIntrinsicWidth() / 2, 0);
				overlayitem.setMarker(drawable);
			}
			if (typeShow==type) {
				mOverlays.add(overlayitem);
			}else if(typeShow==101){
				mOverlays.add(overlayitem);
			}
		}
		courseOverlay.addOverlay(mOverlays);
		this.mapView.getOverlays().add(courseOverlay);

		// Only the start and end items were added for a single-type filter (typeShow below 100),
		// so an alert names the empty category. typeShow indexes arr_menu_text directly; for
		// example, typeShow 1 with no type-1 codes gives size 2 and shows entry 1.
		if(mOverlays.size()<3 && typeShow<100){
			String typeK = getResources().getStringArray(R.array.arr_menu_text)[typeShow];
			String pre = getString(R.string.olleh_no_data_pre);
			String post = getString(R.string.olleh_no_data_post);
			
			new AlertDialog.Builder(context).setMessage(pre+" "+typeK+" "+post).setPositiveButton(getString(R.string.ok), null).create().show();
		}
	}

	/**
	 * Makes two passes over arrFacList. The first pass parses each item's coordinates and KIND;
	 * the second builds a marker per item. KIND 5 and 2 get their own icons and every other value
	 * gets spot_etc03. KIND must parse as an int, or Integer.parseInt throws.
	 */
	void setConvenienceOverlay(){
		ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		Drawable drawable = this.getResources().getDrawable(R.drawable.spot_etc03);
		FlagItemizedOverlay courseOverlay = new FlagItemizedOverlay(this,this, drawable,false);

		int size=arrFacList.size();
		double[] latListConv = new double[size];
		double[] lonListConv = new double[size];
		String[] typeConv = new String[size];
		ToLog.ToLog("sy","size:: "+size);
		for (int k = 0; k < size; k++) {
			HashMap map = arrFacList.get(k).sector;
			String lat = map.get("COORDINATE_LATITUDE").toString();
			String lon = map.get("COORDINATE_LONGITUDE").toString();
			String type = map.get("KIND").toString();
			ToLog.ToLog("sy", "COORDINATE"+map.get("NAME")+ "/" + lat + "/" + lon);
			latListConv[k] = Double.parseDouble(lat);
			lonListConv[k] = Double.parseDouble(lon);
			typeConv[k] = type;
		}

		GeoPoint point;
		for (int i = 0; i < latListConv.length; i++) {
			String url = arrFacList.get(i).sector.get("MULTIMEDIA_URL_0");
			String title = arrFacList.get(i).sector.get("NAME");
			double lat = latListConv[i];
			double lon = lonListConv[i];
			lat *= 1E6;
			lon *= 1E6;
			switch (Integer.parseInt(typeConv[i])) {
			case 5:	drawable = this.getResources().getDrawable(R.drawable.spot_etc01);break;
			case 2:	drawable = this.getResources().getDrawable(R.drawable.spot_etc02);break;
			default: drawable = this.getResources().getDrawable(R.drawable.spot_etc03);
				break;
			}

			String fromHere = getString(R.string.fromto);
	
			String dist = setDistance(latListConv[i], lonListConv[i]);
			
			point=new GeoPoint(Double.valueOf(lat).intValue(),Double.valueOf(lon).intValue());
			// The snippet joins the name, the first media URL and the distance text with commas.
			OverlayItem overlayitem=new OverlayItem(point, "f", title+","+url+","+fromHere+dist+"km");
			drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
					drawable.getIntrinsicWidth() / 2, 0);
			overlayitem.setMarker(drawable);
			mOverlays.add(overlayitem);
		}
		courseOverlay.addOverlay(mOverlays);
		this.mapView.getOverlays().add(courseOverlay);
	}
	/**
	 * Asks for the best enabled provider with fine accuracy and stores it for LoactoinCheck. The
	 * last known location is read from the network provider, and only when a best provider exists.
	 * Otherwise the fixed fallback coordinates are used.
	 */
	private void initGps() {
		locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		provider = locationmanager.getBestProvider(criteria, true);
		Location location = null;
		if (provider != null)
			location = locationmanager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			mLat = location.getLatitude();
			mLon = location.getLongitude();
		} else {
			mLat = JEJU_LAT;
			mLon = JEJU_LON;
		}
	}

	/**
	 * Returns false and shows a dialog when both the GPS and network providers are off. Confirming
	 * opens the location settings and closes this screen; cancelling only dismisses the dialog.
	 * Otherwise it records gpsAgree and returns true.
	 */
	private boolean checkGpsSetting() {
		if (!locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			new AlertDialog.Builder(ActivityOllehMapView.this).setTitle(R.string.alert).setMessage(R.string.map_gps_outoff)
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
			return false;
		} else {
			gpsAgree = true;
			return true;
		}
	}

	/**
	 * Converts the position to microdegrees and acts on the location view's mode. Show mode moves
	 * via movePosition. Follow mode stops sensor updates and centers on the point. Course mode
	 * registers for orientation updates, then moves via movePosition. The location icon is redrawn
	 * in every case.
	 */
	private void setLocation() {
		Double fmLat = mLat * 1E6;
		Double fmLon = mLon * 1E6;
		GeoPoint mPoint = new GeoPoint(fmLat.intValue(), fmLon.intValue());

		switch (locationview.getType()) {
		case LocationTypeView.TYPESHOW:
			movePosition(mPoint);
			break;
		case LocationTypeView.TYPEFOLLOW:
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(this);
			}
			controller.animateTo(mPoint);
			break;
		case LocationTypeView.TYPECOURSE:
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
			movePosition(mPoint);
			break;
		}

		setOverlay(mPoint);
	}

	/**
	 * Outside course mode the camera simply animates to the point. In course mode the first call
	 * only clears isFistUpdate; later calls frame the current position and courseCenter with 20%
	 * padding. For example, mLat 33.30 and a center at 33.40 give latSpan 0.12 around 33.35. Since
	 * onLocationChanged clears isFistUpdate before calling setLocation, only calls made before the
	 * first update skip the framing.
	 */
	private void movePosition(GeoPoint mPoint) {
		if(!isOlleh){
			controller.animateTo(mPoint);
		}else{
			if(!isFistUpdate){
				double maxLat=Math.max(mLat, courseCenter.getLatitudeE6()/1E6);
				double minLat=Math.min(mLat, courseCenter.getLatitudeE6()/1E6);
				double maxLon=Math.max(mLon, courseCenter.getLongitudeE6()/1E6);
				double minLon=Math.min(mLon, courseCenter.getLongitudeE6()/1E6);
				double tLat = courseCenter.getLatitudeE6()/1E6;
				double tLon = courseCenter.getLongitudeE6()/1E6;

				maxLat=Math.max(maxLat, tLat);
				minLat=Math.min(minLat, tLat);
				maxLon=Math.max(maxLon, tLon);
				minLon=Math.min(minLon, tLon);


				double latSpan=(maxLat-minLat)*1.2;
				double lonSpan=(maxLon-minLon)*1.2;
				double centerLat=minLat+(maxLat-minLat)*0.5;
				double centerLon=minLon+(maxLon-minLon)*0.5;

				centerLat *= 1E6;
				centerLon *= 1E6;
				
				GeoPoint centerPoint=new GeoPoint(Double.valueOf(centerLat).intValue(),Double.valueOf(centerLon).intValue());
				controller.zoomToSpan(Double.valueOf(latSpan*1E6).intValue(),Double.valueOf(lonSpan*1E6).intValue());
				mapView.getController().animateTo(centerPoint);

			}
			isFistUpdate = false;
		}
	}

	/**
	 * Finishing here closes this map instead of leaving it behind the settings screen.
	 */
	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
		finish();
	}

	/**
	 * Sets isOlleh and the title: the course title extra in Olleh mode, otherwise the "near"
	 * string.
	 */
	private void init() {
		isOlleh=intent.getBooleanExtra("Olleh", false);
		ImageView imv_title=(ImageView)findViewById(R.id.title);
		ImageView imv_title_icon=(ImageView)findViewById(R.id.title_icon);
		TextView imv_title_text=(TextView)findViewById(R.id.title_text);
		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_nearby);

		imv_title_text.setText(isOlleh ? intent.getStringExtra("title") : getString(R.string.near)  );
	}

	/**
	 * Degrees to microdegrees, truncated toward zero by the int cast.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	/**
	 * Stops the sensor and location callbacks that this activity registered, then drops both
	 * manager references.
	 */
	@Override
	protected void onDestroy() {
		mSensorManager.unregisterListener(this);
		if (locationmanager != null) {
			locationmanager.removeUpdates(this);
		}
		locationmanager = null;
		mSensorManager = null;
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Draws its bitmap with the bottom center on mPoint. In course mode it also draws the heading
	 * arrow, rotated by `angle` and centered on the icon; the arrow is decoded and rotated on
	 * every draw.
	 */
	public class IconOverlay extends Overlay{
		Bitmap mIcon;   
		int mOffsetX;   
		int mOffsetY;   
		GeoPoint mPoint;  

		IconOverlay(Bitmap icon, GeoPoint initial){  
			mIcon = icon;
			// For example, a 40×50 icon gets offsets -20 and -50, so the image sits above the
			// point and centered on it.
			mOffsetX = 0 - icon.getWidth()/2;    
			mOffsetY = 0 - icon.getHeight();  
			mPoint = initial;   
		}   
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			return super.onTap(point, mapView);
		}
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			if (!shadow) {
				Projection projection = mapView.getProjection();
				Point point = new Point();
				projection.toPixels(mPoint, point);
				point.offset(mOffsetX, mOffsetY);
				canvas.drawBitmap(mIcon, point.x, point.y, null);
				if (locationview.getType() == LocationTypeView.TYPECOURSE) {
					Matrix mtx = new Matrix();
					mtx.postRotate(angle);
					Bitmap arrow = BitmapFactory.decodeResource(
							getResources(), R.drawable.nb_my02);

					Bitmap rotatedBMP = Bitmap.createBitmap(arrow, 0, 0,
							arrow.getWidth(), arrow.getHeight(), mtx, true);
					// Rotation enlarges the bitmap for angles that are not multiples of 90, so the
					// rotated size is used to center it on the icon's center.
					canvas.drawBitmap(rotatedBMP, point.x - rotatedBMP.getWidth() / 2 + mIcon.getWidth() / 2, point.y - rotatedBMP.getHeight() / 2 + mIcon.getHeight() / 2, null);
				}
			}
		}
	}
	/**
	 * Course mode uses the nb_my01 icon, which IconOverlay tops with the rotated arrow; the other
	 * modes use spot_mylct.
	 */
	public void setOverlay(GeoPoint p) {
		Bitmap icon;
		if (locationview.getType() == LocationTypeView.TYPECOURSE) {
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.nb_my01);
		} else {
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.spot_mylct);
		}
		IconOverlay overlay = new IconOverlay(icon, p);
		List<Overlay> overlays = mapView.getOverlays();
		// The location icon always takes overlay slot 0. It goes before the overlays already
		// there, and repeated updates replace it there instead of stacking new ones.
		if (overlays.size() == 0 || !(overlays.get(0) instanceof IconOverlay))
			overlays.add(0, overlay);
		else
			overlays.set(0, overlay);
		mapView.invalidate();
	}

	/**
	 * A null location keeps the previous position. In follow mode, updates after the first are
	 * ignored. In course mode the arrival test fires once. When the position lies within 0.1
	 * degree of courseCenter, the label shows the minimum distance to the path over the total
	 * length. ollehDistance, endPoint and courseCenter come from showOlleh.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			mLat = location.getLatitude();
			mLon = location.getLongitude();
		}

		if (locationview.getType() == LocationTypeView.TYPEFOLLOW && !isFistUpdate)
			return;

		isFistUpdate = false;
		setLocation();
		if (!isOlleh)
			return;
		double endLat  = endPoint.getLatitudeE6()/1E6;
		double endLon  = endPoint.getLongitudeE6()/1E6;
		// For example, with endLat 33.50 arrival needs 33.49 < mLat < 33.51, and the same test
		// applies to longitude.
		if(endPointCheck &&(mLat > endLat-0.01
				&&mLat < endLat+0.01 
				&&mLon > endLon-0.01 
				&&mLon < endLon+0.01)){

			String cong = getString(R.string.congraturation);
			String endp = getString(R.string.olleh_endpoint);
			new AlertDialog.Builder(context)
			.setMessage(cong +intent.getStringExtra("title")+ endp)
			.setPositiveButton(getString(R.string.ok), null).create().show();
			endPointCheck = false;

			arrivalSound.play();
		}

		double tLat = courseCenter.getLatitudeE6()/1E6;
		double tLon = courseCenter.getLongitudeE6()/1E6;
		if(mLat > (tLat-0.1)
				&&mLat < (tLat+0.1)
				&&mLon > (tLon-0.1)
				&&mLon < (tLon+0.1)){
			isInCourse=true;
			String dis = String.format("%.2f", totalDistance*100000);
			Float total =  new GetMinDistanceOfCourse(getIntent().getStringArrayExtra("PATH"), mLat, mLon).getMinDistance();
			String dist = String.format("%.2f", total*100000);
			ollehDistance.setText(dist+" / "+dis+"km");
		}else{
			isInCourse=false;
		}

	}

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
	 * The open button slides the panel down (it becomes visible as the animation starts); the
	 * close button slides it back up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_open:
			view.startAnimation(aniDown);
			break;
		case R.id.near_close:
			view.startAnimation(ani);
			break;
		}
	}
	/**
	 * In nearby mode, a map center outside the service box only gets an alert. Otherwise every
	 * overlay except slot 0 (the location icon) is removed, the category codes for the checked
	 * button are chosen, and LoadingMaker fetches the places. In course mode all overlays are
	 * cleared and the course layers, the filtered items and the icon are rebuilt.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(!isOlleh){

			Double centerLat = mapView.getMapCenter().getLatitudeE6() / 1E6;
			Double centerLon = mapView.getMapCenter().getLongitudeE6() / 1E6;
			if (//위치 계산한값이 제주도 이외인 경우
					(centerLat < JEJU_LAT - 0.3 || centerLat > JEJU_LAT + 0.3 || centerLon < JEJU_LON - 0.5 || centerLon > JEJU_LON + 0.5)) {
				
				new AlertDialog.Builder(context).setMessage(getString(R.string.area_no_service)).setPositiveButton(getString(R.string.ok), null).create().show();
			} else {
				List<Overlay> list = mapView.getOverlays();
				if (list.size() > 1) {
					// This removes size-1 overlays; for example, with 4 overlays three are removed
					// and only slot 0 remains.
					for (int i = list.size(); i > 1; i--) {
						list.remove(list.size() - 1);
						list = mapView.getOverlays();
					}
				}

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
					category = new String[]{"H"};
					break;
				}
				new LoadingMaker().execute();
			}
		} else{
			mapView.getOverlays().clear();
			if (dataCheck && !isInCourse) {
				new AlertDialog.Builder(context).setMessage(getString(R.string.olleh_area_no_service)).setPositiveButton(getString(R.string.ok), null).create().show();
				dataCheck = false;
			} 
			// 101 shows all course items, 0 to 2 show one type each and also select the name used
			// in the empty-category alert, and 102 keeps only items whose type is 102.
			int typeShow = 0;
			switch (checkedId) {
			case R.id.near_01:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType;
				typeShow=101;
				break;
			case R.id.near_02:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Food;
				typeShow=0;
				break;
			case R.id.near_03:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Sight;
				typeShow=1;
				break;
			case R.id.near_04:
				category = CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Ent;
				typeShow=2;
				break;
			case R.id.near_05:
				category = new String[]{"H"};
				typeShow = 102;
				break;
			}



			List<Overlay> list = mapView.getOverlays();
			ToLog.ToLog("sy", "list.size()::: "+list.size());
			if (list.size() > 1) {
				list.remove(list.size() - 1);
			}

			drawPath();
			setConvenienceOverlay();
			ToLog.ToLog("sy", "list.size()::: "+list.size());
			setAroundOverlay(typeShow);
			ToLog.ToLog("sy", "list.size()::: "+list.size());


			Double latL = mLat * 1E6;
			Double lonL = mLon * 1E6;
			GeoPoint mPoint = new GeoPoint(latL.intValue(), lonL.intValue());
			setOverlay(mPoint);

			mapView.invalidate();
			ToLog.ToLog("sy", "checkedId:: "+checkedId+" typeShow:::"+typeShow);
		}
	}
	/**
	 * In the background, queries places within ±0.1 degree of the map center for the current
	 * category and parses them into MarkerVOs. On the UI thread it turns them into one itemized
	 * overlay, re-adds the location icon and closes the progress dialog.
	 */
	private class LoadingMaker extends AsyncTask<Void, Void, Boolean> {
		private MyProgressDialog progressDialog;
		private ArrayList<MarkerVO> list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Double centerLat = mapView.getMapCenter().getLatitudeE6() / 1E6;
			Double centerLon = mapView.getMapCenter().getLongitudeE6() / 1E6;

			String[] value = new String[] { String.valueOf(centerLat - 0.1),//lat1
					String.valueOf(centerLat + 0.1), //lat2
					String.valueOf(centerLon - 0.1), //lng1
					String.valueOf(centerLon + 0.1) //lng2
			};

			Xmlparser3 xml = new Xmlparser3();
			list = xml.nearSearchParser(cmsdm.getNearSearch(category, value));
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
			Drawable drawable = ActivityOllehMapView.this.getResources().getDrawable(R.drawable.spot_menu01);
			FlagItemizedOverlay itemizedOverlay = new FlagItemizedOverlay(context, activity, drawable,category[0].contains("H"));
			for (MarkerVO vo : list) {
				for (String s : category) {
					// A category array with more than 3 codes accepts every result type; a shorter
					// one needs an exact match. For example, {"H"} keeps only vo.type "H". The
					// break stops one place from being added twice.
					if (s.equals(vo.type) || category.length > 3) {
						OverlayItem overlayitem;
						Double lat = Double.valueOf(vo.lat) * 1E6;
						Double lon = Double.valueOf(vo.lon) * 1E6;
						GeoPoint point = new GeoPoint(lat.intValue(), lon.intValue());
						overlayitem = new OverlayItem(point, vo.type, vo.code);

						Drawable marker;
						if(vo.type.equals("CC") || vo.type.equals("CG")) {
							marker = getResources().getDrawable(R.drawable.spot_menu02); 
							marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
									marker.getIntrinsicWidth()/2, 0);
							overlayitem.setMarker(marker);
						} else if(vo.type.equals("CH") || vo.type.equals("CI")){
							marker = getResources().getDrawable(R.drawable.spot_menu03); 
							marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
									marker.getIntrinsicWidth()/2, 0);
							overlayitem.setMarker(marker);
						} else if(vo.type.equals("H")){
							marker = getResources().getDrawable(R.drawable.spot_menu04); 
							marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
									marker.getIntrinsicWidth()/2, 0);
							overlayitem.setMarker(marker);
						}

						mOverlays.add(overlayitem);
						break;
					}
				}
			}


			itemizedOverlay.addOverlay(mOverlays);
			mapView.getOverlays().add(itemizedOverlay);

			Double latL = mLat * 1E6;
			Double lonL = mLon * 1E6;
			GeoPoint mPoint = new GeoPoint(latL.intValue(), lonL.intValue());
			setOverlay(mPoint);

			mapView.invalidate();
			progressDialog.dismiss();
		}
	}
	/**
	 * Before the background step, registers for updates every 500 ms or 10 m on the stored
	 * provider. It then polls up to ten times, 500 ms apart, for a non-zero position. initGps has
	 * already filled mLat/mLon, so the first pass returns true unless a coordinate is exactly 0.
	 */
	private class LoactoinCheck extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locationmanager.requestLocationUpdates(provider, 500, 10, listener);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			for (int i = 0; i < 10; i++) {
				if (mLat.doubleValue() != 0 && mLon.doubleValue() != 0) {
					return true;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				Toast.makeText(context, R.string.map_gps_nolocation, Toast.LENGTH_LONG).show();
			}
			// The map is positioned either way; a timeout only adds the warning toast.
			setLocation();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	/**
	 * Only in course mode: stores the orientation sensor's values[0] (azimuth, in degrees) and
	 * re-runs setLocation, which redraws the icon with the rotated arrow.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (locationview.getType() == LocationTypeView.TYPECOURSE) {
			angle = event.values[0];
			setLocation();
		}
	}
}
