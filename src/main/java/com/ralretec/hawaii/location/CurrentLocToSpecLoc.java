/*
 * Map screen that shows the user's own position and one target position joined by a line overlay,
 * with a distance label. onCreate reads the target and its marker type from the intent and picks a
 * starting own position: the last network fix, or the stored CmsDataSet position, depending on
 * CheckUsingMyLocation. It then frames both points and either waits for a live fix in
 * LoactoinCheck or places the markers at once. Location updates, orientation sensor events and
 * near bar mode changes feed setLocation, which reads the shared mLat/mLon/tLat/tLon, angle and
 * loactionmode fields to update the label, move the camera and rebuild the overlay. The activity
 * is its own location and sensor listener, and onDestroy removes both.
 */
package com.ralretec.hawaii.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.utill.CheckUsingMyLocation;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.List;

public class CurrentLocToSpecLoc extends MapActivity implements LocationListener, SensorEventListener{
	
	private MapView 					mMapView;
	private IconLocation 				mIconLocation;
	private IconLocation 				sIconLocation;
	private MapController 				mMapController;
	private LocationManager				locationmanager;
	private LocationListener			listener;
	private String						provider;
	private TextView					distance_txt;
	/**
	 * Own (m) and target (t) positions in decimal degrees; onCreate assigns mLat/mLon on both
	 * branches before setZoomLevel reads them.
	 */
	private Double 						mLat, tLat;
	private Double 						mLon, tLon;
	private static final int 			INITIAL_LATITUDE = 37565263;
	private static final int 			INITIAL_LONGITUDE = 126980667;
	private static final int 			INITIAL_LATITUDE2 = 37566263;
	private static final int 			INITIAL_LONGITUDE2 = 126980667;
	/**
	 * Target used when the starting intent carries no lat/lon extras.
	 */
	private static final double			JEJU_LAT = 33.4832567;
	private static final double	 		JEJU_LON = 126.4811377;
	private boolean						gpsAgree = true;
	private NearBarView 				nearbar;
	private Context 					context;
	/**
	 * Target marker drawables, indexed by the intent's type extra, so type must be 0 to 3.
	 */
	int 								typeArr[] = {R.drawable.spot_menu01,R.drawable.spot_menu02,R.drawable.spot_menu03,R.drawable.spot_menu04};
	int 								type;
	private CompassOverlay 				mCompassOverlay;
	/**
	 * Current near bar mode, compared against NearBarView's BASIC, CHASE and DIRECTION; it holds 0
	 * until the bar reports a change.
	 */
	private int 						loactionmode;
	private Activity 					activity;
	private SensorManager 				mSensorManager;
	/**
	 * Latest azimuth from the orientation sensor, passed to the overlay only in DIRECTION mode.
	 */
	private float 						angle;
	/**
	 * Lets the first location fix redraw even in CHASE mode, where later fixes only update the
	 * stored position.
	 */
	private boolean						isFistUpdate = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_navi);
		context = this;
		listener = this;
		activity = this;
		new InitLayout(context,activity);
		init();
		Intent i = getIntent();
		tLat		= i.getDoubleExtra("lat",JEJU_LAT);
		tLon		= i.getDoubleExtra("lon",JEJU_LON);
		// type defaults to 0, the first entry of typeArr.
		type		= i.getIntExtra("type", 0);
		
		mMapView = (MapView)findViewById(R.id.mapView);
		mMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);
		
		nearbar = (NearBarView) findViewById(R.id.near_bar);
		nearbar.setModeChangeListener(new NearBarView.ModeChangeListener() {
			
			@Override
			public void onChange(int mode) {
				loactionmode = mode;
				setLocation();
			}
		});
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); 

		GeoPoint cp = new GeoPoint(INITIAL_LATITUDE, INITIAL_LONGITUDE);
		GeoPoint c2p = new GeoPoint(INITIAL_LATITUDE2, INITIAL_LONGITUDE2);
		
		distance_txt = (TextView)findViewById(R.id.near_bar_distance1);
		
		locationmanager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		
		// A non-empty result from checkUseMyloc seeds the position from the device's last fix; an
		// empty one uses the stored CmsDataSet position.
		if(!CheckUsingMyLocation.checkUseMyloc(context).equals(""))
		{
			initGps();		
		}
		else
		{
			mLat = CmsDataSet.LOC_LAT;
			mLon = CmsDataSet.LOC_LON;
		}
		
		// Centres and zooms so both points fit before any marker is drawn.
		setZoomLevel();
		
		runOnUiThread(new Runnable() {
				
			@Override
			public void run() {
				// With both providers off, checkGpsSetting shows a dialog and returns false, so
				// drawing is left to the dialog's buttons.
				if(checkGpsSetting()){
					// When the device location is used, live updates are requested and the markers
					// are placed once a fix arrives or the wait ends; otherwise the seeded
					// position is drawn directly.
					if(!CheckUsingMyLocation.checkUseMyloc(context).equals(""))
						new LoactoinCheck().execute();
					else
						setLocation();
				}
					
			}
		});
	}
	
	private void init()
	{
		ImageView imv_title				= (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon		= (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text			= (TextView) findViewById(R.id.title_text);
		
		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_nearby);
		imv_title_text.setText(getString(R.string.navigation));
	}
	
	@Override
	protected boolean isRouteDisplayed() {
	    return false;
	}
	
	/**
	 * Builds a single LineToLineIconOverlay from the own and target points and icons, and adds the
	 * two direction bitmaps with the current angle only in DIRECTION mode.
	 */
	@SuppressWarnings("deprecation")
	private void drawIconLineSetOverlay(GeoPoint mPoint, int res_ic1, GeoPoint tPoint,int res_ic2) 
	{
	    Bitmap icon1 = BitmapFactory.decodeResource(getResources(), res_ic1);
	    Bitmap icon2 = BitmapFactory.decodeResource(getResources(), res_ic2);
	    mIconLocation = new IconLocation(icon1, mPoint);
	    sIconLocation = new IconLocation(icon2, tPoint);
	    LineToLineIconOverlay mLineToLineIconOverlay = new LineToLineIconOverlay(
	            mIconLocation.getmIcon(), sIconLocation.getmIcon(), mIconLocation.getmGeoPoint(), tPoint);
	    
	    if(loactionmode == NearBarView.DIRECTION)
			mLineToLineIconOverlay.addDirection(
					BitmapFactory.decodeResource(getResources(), R.drawable.nb_my01),
					BitmapFactory.decodeResource(getResources(), R.drawable.nb_my02), 
					angle
				);

	    List<Overlay> overlays = mMapView.getOverlays();
	    // Clearing first keeps exactly one overlay on the map, so each call replaces the previous
	    // line and markers instead of stacking them.
	    overlays.clear();
	    overlays.add(mLineToLineIconOverlay);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees; each event redraws, but
		// only while in DIRECTION mode.
		if(loactionmode==NearBarView.DIRECTION){
			angle = event.values[0];
			setLocation();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removing both listeners stops callbacks into setLocation once the activity is being
		// destroyed.
		mSensorManager.unregisterListener(this); 
		if(locationmanager != null)
			locationmanager.removeUpdates(this);
		
		locationmanager = null;
		mSensorManager = null;
		super.onDestroy();
	}

	/**
	 * Chooses the best enabled provider for fine accuracy and stores it in provider for
	 * LoactoinCheck. It then seeds the own position from the last fix, or from CmsDataSet when
	 * there is no fix.
	 */
	private void initGps()
	{
		locationmanager 	= (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		provider 	= locationmanager.getBestProvider(criteria, true);
		
		Location location = null;
		
		// getBestProvider was asked for enabled providers only, so this requires some provider to
		// be on, yet the last fix is always read from the network provider.
		if(provider != null)
			location  	= locationmanager.getLastKnownLocation("network");
		
		if(location != null)
		{
			mLat = location.getLatitude();
			mLon = location.getLongitude();
		}
		else
		{
			mLat = CmsDataSet.LOC_LAT;
			mLon = CmsDataSet.LOC_LON;
		}
	}

	/**
	 * Registers for updates on the UI thread, polls the shared position on a background thread,
	 * then draws on the UI thread; onLocationChanged writes mLat/mLon while the loop reads them.
	 */
	public class LoactoinCheck extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Updates come at most every 500 ms or 10 m of movement and continue until onDestroy
			// removes them.
			locationmanager.requestLocationUpdates(provider, 500, 10, listener);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Wait up to 10 x 500 ms for a non-zero position
			boolean located = false;
			for(int i=0;i<10;i++){
				// If initGps left a non-zero position, the loop ends on its first pass; it waits
				// only while a coordinate is 0.
				if(mLat!=0 && mLon!=0){
					located =true;
					break;
				}
				else
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			
			return located;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// After about 5 s without a position the user is told, but the markers are still
			// placed from whatever position is held.
			if(!result)
				Toast.makeText(context, R.string.map_gps_nolocation, Toast.LENGTH_LONG).show();
			
			setLocation();
		}
	}
	
	/**
	 * Returns true when GPS or network location is enabled.
	 */
	private boolean checkGpsSetting(){
		
		boolean result 			= true;

		boolean gpsEnabled 	= locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled 	= locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if (networkEnabled != true && gpsEnabled != true) {

		    new AlertDialog.Builder(CurrentLocToSpecLoc.this)
		            .setTitle(R.string.alert)
		            .setMessage(R.string.map_gps_outoff)
		            .setPositiveButton(R.string.done,
		            new DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {

		                	showGpsOptions();
		                }
		            })
		            .setNegativeButton(R.string.cancel,
		            new DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	
		                	gpsAgree = false;
		                	setLocation();
		                }
		            }).show();
		    // show() does not block, so false is returned while the dialog is still open. The
		    // positive button opens location settings and finishes this activity; the negative one
		    // places the position already held (the last fix or the stored one).
		    result = false;
		}
		
		return result;
		
	}
	
	/**
	 * Opens the system location-source settings and finishes this activity so it does not remain
	 * behind them.
	 */
	private void showGpsOptions()
	{
	    Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    startActivity(gpsOptionsIntent);
	    finish();
	}
	
	/**
	 * Recomputes the label, camera and overlay purely from the shared position, mode and angle
	 * fields, so it can be called from any event.
	 */
	private void setLocation(){
			
			float results[] = new float[3];
			Location.distanceBetween(mLat, mLon, tLat, tLon, results);
			
			// Splits the distance in km at the decimal point. 850 m gives 0.85, so km[0] is "0"
			// and the label shows 850m; 1234.5 m gives 1.2345, which keeps one digit and shows
			// 1.2km (truncated, not rounded).
			String km[] = String.valueOf(results[0]/1000).split("[.]");
			
			if(km[0].equals("0"))
				distance_txt.setText(getString(R.string.fromto)+" "+(int) results[0]+"m");
			else{
				km[1] = km[1].substring(0,1);
				distance_txt.setText(getString(R.string.fromto)+" "+km[0]+"."+km[1]+"km");
			}
			
	
			// GeoPoint takes integer microdegrees: 33.4832567 becomes 33483256.7, and intValue
			// truncates it to 33483256.
			Double fmLat = mLat*1E6;
			Double fmLon = mLon*1E6;
			Double ftLat = tLat*1E6;
			Double ftLon = tLon*1E6;

			GeoPoint myPoint = new GeoPoint(fmLat.intValue(),fmLon.intValue());
			GeoPoint targetPoint = new GeoPoint(ftLat.intValue(),ftLon.intValue());
			
			
			// BASIC reframes both points; CHASE stops orientation updates and follows the own
			// position; DIRECTION registers for orientation events and also follows the own
			// position.
			switch (loactionmode) {
			case NearBarView.BASIC:
				setZoomLevel();
				break;
			case NearBarView.CHASE:
				if(mSensorManager!=null)
					mSensorManager.unregisterListener(this);

				mMapController.animateTo(myPoint);
				break;
			case NearBarView.DIRECTION:
				Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
				mMapController.animateTo(myPoint);
				break;
			}
			
			// The own marker is always spot_mylct; type picks the target marker.
			drawIconLineSetOverlay(myPoint, R.drawable.spot_mylct,	targetPoint, typeArr[type]);
			
	}

	@Override
	public void onLocationChanged(Location location) {
		if(location!=null){
			mLat = location.getLatitude();
			mLon = location.getLongitude();
		}
		// In CHASE mode only the first fix redraws; later fixes just update mLat/mLon until
		// another event calls setLocation.
		if(loactionmode!=NearBarView.CHASE || isFistUpdate){
			isFistUpdate = false;
			setLocation();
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
	 * Centres the camera on the midpoint of the two points' latitude and longitude ranges and
	 * requests a span 2.5 times their spread.
	 */
	public void setZoomLevel()
	{
		
		//latitude
	    double maxLat = Math.max(mLat, tLat);
	    double minLat = Math.min(mLat, tLat);
	    //longitude	
	    double maxLon = Math.max(mLon, tLon);
	    double minLon = Math.min(mLon, tLon);

	    // spanX/centerX hold latitude and spanY/centerY longitude, matching the latitude-first
	    // order of GeoPoint and zoomToSpan.
	    double spanX = 0;
	    double spanY = 0;
	    double centerX = 0;
	    double centerY = 0;
	    

		if (minLat<0)
	    {
	        // E.g. mLat 33.0 and tLat 33.4 give spanX 0.4 x 2.5 = 1.0 degree and centerX 33.2;
	        // scaled by 1E6 these become 1000000 and 33200000 microdegrees.
	        spanX = (maxLat - minLat)*2.5;
	        centerX = minLat+ (maxLat - minLat)*0.5;
	    }
	    else
	    {
	        spanX = (maxLat - minLat)*2.5;
	        centerX = minLat + (maxLat - minLat)*0.5;
	    }

	    if (minLon<0)
	    {
	        spanY = (maxLon - minLon)*2.5;
	        centerY = minLon + (maxLon - minLon)*0.5;
	    }
	    else
	    {
	        spanY = (maxLon - minLon)*2.5;
	        centerY = minLon + (maxLon - minLon)*0.5;
	    }

	     // 중심점 셋팅
	     centerX *= 1E6; 
	     centerY *= 1E6;
	     
	     int centerXint = Double.valueOf(centerX).intValue();
	     int centerYint = Double.valueOf(centerY).intValue();
	    
	     // 좌표를 지도좌표로 변환
	     GeoPoint gp = new GeoPoint(centerXint, centerYint);

	     //지도보기 셋팅
	     this.mMapController.animateTo(gp);

	     // 거리값 셋팅
	     spanX *= 1E6;
	     spanY *= 1E6;

	     this.mMapController.zoomToSpan(Double.valueOf(spanX).intValue(), Double.valueOf(spanY).intValue());

	}
	
}
