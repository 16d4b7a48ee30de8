/*
 * Shows the main menu screen, where sixteen image buttons open area maps or lists, a tour desk
 * screen, or fixed web pages in a browser. On creation it copies saved login fields from the
 * "ActivityLogin" preferences into static fields of ActivityLogin. The stored "use_gps" value then
 * picks the next step. If it is set, the GPS check and the server notice start at once. If it is
 * empty, the static lat/lon get CmsDataSet defaults and a consent dialog decides whether GPS is
 * checked. The first-run opinion alert repeats until its OK stores "isFirst", and the back key
 * asks for confirmation before closing.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.guide.ActivityGuideList;
import com.ralretec.hawaii.main.data.GetSector;
import com.ralretec.hawaii.main.data.GetSpecialList;
import com.ralretec.hawaii.utill.CheckGpsSetting;
import com.ralretec.hawaii.utill.CheckServerNotice;
import com.ralretec.hawaii.utill.EventNotiDialog;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaiipaid.R;

public class ActivityMain extends Activity implements View.OnClickListener, LocationListener {

	private Intent intent;
	Activity activity;
	Context context;
	private  LocationManager locationManager;
	EventNotiDialog dialog;
	/**
	 * Static so other screens can read the position; within this file it is assigned only in
	 * onCreate's no-consent branch, and moveActivity sends it as the "myLat"/"myLon" extras.
	 */
	public static double lat;
	public static double lon;
	int pkg;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
	    activity=this;
	    
	    setContentView(R.layout.activity_main);
	    
	    ToLog.ToAlert(context,"Debug Mode");
	    
		new InitLayout(context,activity);

		// Order follows menu01 to menu16, so index i is menu number i+1 and index 8 is menu09.
		int[] arr_menu = {R.id.menu01,R.id.menu02,R.id.menu03,R.id.menu04,R.id.menu05,R.id.menu06,R.id.menu07,R.id.menu08,R.id.menu09,R.id.menu10,R.id.menu11,R.id.menu12,
				R.id.menu13,R.id.menu14,R.id.menu15,R.id.menu16
		};
		
		for(int i=0; i<arr_menu.length; i++){
			ImageButton menu  = ((ImageButton)findViewById(arr_menu[i]));
			menu.setOnClickListener(this);
			
			// Every button gets this activity as its click listener; only when PACKAGE_NUMBER
			// exceeds 1 and the tour guide is closed does the ninth button (i == 8) get the
			// sticker background.
			if(CmsDataSet.PACKAGE_NUMBER > 1){
				if(!CmsDataSet.TOURGUIDE_ISOPEN){
					if(i==8){
						menu.setBackgroundResource(R.drawable.sel_menu05_sticker);
					}
				}
			}
		}

		// 로케이션 매니저 생성 및 오브젝터 얻기
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		// Called for its side effect as well: it fills ActivityLogin's static id and password
		// fields before any screen uses them. A non-empty result means OK was pressed on the
		// location prompt earlier.
		String checkYn = checkAutoLogin();
		
		if(!checkYn.equals("")){
			checkLocation();
			
			showServerNotiDialog();
			
		}else{
			// Without consent the position starts from CmsDataSet's fixed coordinates, so
			// moveActivity still has values to send.
			lat = CmsDataSet.LOC_LAT;
			lon = CmsDataSet.LOC_LON;
			
			
			dialog = new EventNotiDialog(this);
			dialog.createLBSDialog();
			
			// Accepting stores use_gps=ok, so the next launch skips this dialog and goes straight
			// to checkLocation; the opinion alert follows only while isFirst is not yet true.
			dialog.positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					
					SharedPreferences pref = getSharedPreferences("ActivityLogin",MODE_PRIVATE);
					
					checkLocation();
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("use_gps", "ok");
					edit.commit();
					
					//공지사항 팝업 보여주고 얼럿 팝업 보여줌
					showServerNotiDialog();
					if(!pref.getBoolean("isFirst", false))
						alertOpinionDialog();

				}
			});
			
			// Declining stores nothing, so the consent dialog returns on the next launch; the
			// notice and the first-run alert still run.
			dialog.negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SharedPreferences pref = getSharedPreferences("ActivityLogin",MODE_PRIVATE);
					//공지사항 팝업 보여주고 얼럿 팝업 보여줌
					showServerNotiDialog();
					if(!pref.getBoolean("isFirst", false))
						alertOpinionDialog();
					
					
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
	
	/**
	 * Any exception thrown while constructing CheckServerNotice is printed and dropped, so a
	 * failed notice does not stop the main screen from loading.
	 */
	public void showServerNotiDialog(){
		
		
		try {
			new CheckServerNotice(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void alertDialog(){

		// The message is confirm_message with the jeju string replaced by the CMS location name,
		// with " Lite" added for the lite package. Both buttons lead to the opinion alert on first
		// run, but only OK records use_gps and checks location. setCancelable(false) forces a
		// choice.
		final SharedPreferences pref = getSharedPreferences("ActivityLogin",MODE_PRIVATE);
		String tempStr = "";
		
		if(new GetPackageName(context).isYourPackageLiteVer()){
			tempStr = getString(R.string.confirm_message).replace(getString(R.string.jeju), CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION+" Lite");
		}else{
			tempStr = getString(R.string.confirm_message).replace(getString(R.string.jeju), CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION);
		}
		
		new AlertDialog.Builder(this)
	    .setTitle(R.string.confirm)
	    .setMessage(tempStr)
	    .setNegativeButton(R.string.cancel,
	    		new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						if(!pref.getBoolean("isFirst", false))
							alertOpinionDialog();
					}

				}	
	    )
	    .setPositiveButton(R.string.ok,
	    		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						checkLocation();
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("use_gps", "ok");
						edit.commit();
						if(!pref.getBoolean("isFirst", false))
							alertOpinionDialog();
					}
				}
	    )
	    .setCancelable(false)
	    .create()
	    .show();
	    
	}

	public void alertOpinionDialog(){
		
		// In this file the only write of isFirst is this OK button, and every caller checks
		// isFirst first, so the alert shows until it is acknowledged once. It cannot be cancelled,
		// so it cannot close without that write.
		new AlertDialog.Builder(this)
	    .setTitle(R.string.alert)
	    .setMessage(getResources().getString(R.string.opinion_alert))
	    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						final SharedPreferences pref = getSharedPreferences("ActivityLogin",MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("isFirst", true);
						edit.commit();
					}
				}
	 	).setCancelable(false).create().show();
	}
	

	/**
	 * Needs locationManager, which onCreate assigns before its first call here; GPS is loaded only
	 * when checkGpsSetting returns true.
	 */
	public void checkLocation() {
		// GPS 설정여부 판별
		CheckGpsSetting mCheckGps = new CheckGpsSetting(context,locationManager);

		if(mCheckGps.checkGpsSetting()){
			mCheckGps.loadGps();
		}
	}


	@Override
	public void onClick(View v) {
		// The package result picks the screen for the first four menus: 0 and 1 open
		// ActivityAreaMap, and any other value opens ActivityAreaList.
		int pkg =  new GetPackageName(context).CheckResult();
		switch (v.getId()) {
		case R.id.menu01:
		case R.id.menu02:
		case R.id.menu03:
		case R.id.menu04:
			switch (pkg) {
			case 0:
			case 1:
				// The key 0 passed here is replaced inside moveActivity by a key derived from the
				// button id.
				moveActivity(0,ActivityAreaMap.class,v.getId());
				break;
			default:
				moveActivity(0,ActivityAreaList.class,  v.getId());
				break;
			}
			break;
		case R.id.menu05: //투어데스크
		{
			Intent intentTourdesk = new Intent(this, ActivityTourdesk.class);
			startActivity(intentTourdesk);
			break;
		}
		// Each remaining menu opens one fixed address through goBrowser.
		case R.id.menu06: //출국
			goBrowser("http://m.tourtips.com/ap/preparation/step/?sc=6");
			break;
		case R.id.menu07: //입국
			goBrowser("http://m.0404.go.kr/mobile/index.do");
			break;
		case R.id.menu08: //자유여행팁
			goBrowser("http://m.tourtips.com/ap/guidebook/detail/?bookId=293");
			break;
		case R.id.menu09: //패키지
			goBrowser("http://m.tour-agency.example/application/package/package_masterList.jsp?packageRegionId=G&packageNationId=US&packageCityId=HNL&packageCategoryId=P&packageOverseasStartId=JCN");
			break;
		case R.id.menu10: //허니문
			goBrowser("http://m.tour-agency.example/application/package/package_masterList.jsp?packageRegionId=G&packageNationId=US&packageCityId=HNL&packageCategoryId=W&packageOverseasStartId=JCN");
			break;
		case R.id.menu11: //에어텔
			goBrowser("http://m.tour-agency.example/application/package/package_masterList.jsp?packageRegionId=G&packageNationId=US&packageCityId=HNL&packageCategoryId=A&packageOverseasStartId=JCN");
			break;
		case R.id.menu12:
			goBrowser("http://m.tour-agency.example/application/package/package_masterList.jsp?packageRegionId=G&packageNationId=US&packageCityId=HNL&packageCategoryId=G&packageOverseasStartId=JCN");
			break;
		case R.id.menu13: //호텔
			goBrowser("http://m.tour-agency.example/application/overseasHotel/overseasHotel_search.jsp");
			break;
		case R.id.menu14:
			goBrowser("http://mair.tour-agency.example/promotion");
			break;
		case R.id.menu15: //현지투어
			goBrowser("http://m.tour-agency.example/application/localTour/localTour_search.jsp");
			break;
		case R.id.menu16: //렌터카
			goBrowser("http://m.alamo.co.kr");
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * For key 6 the prepared intent goes to GetSpecialList's execute instead of being started
	 * here. Any other key starts the activity at once with the type and current lat/lon extras.
	 */
	public void moveActivity(int key, Class c) {
		intent = new Intent(context, c);
		if(key==6){
			intent.putExtra("type", key);
			intent.putExtra("myLat", lat);
			intent.putExtra("myLon", lon);
			new GetSpecialList(context,intent).execute();
		
		}else{
			intent.putExtra("type", key);
			intent.putExtra("myLat", lat);
			intent.putExtra("myLon", lon);
			startActivity(intent);
		}
	}

	
	public void moveActivity(int key, Class c, int id) {
		
		// For menu01 to menu04 the passed key is overwritten with 0 to 3, and menu04 also switches
		// the target to ActivityGuideList. Example: menu03 with ActivityAreaMap gives key 2, so
		// GetSector.execute(2) receives the intent. Only keys of 4 and up are started directly
		// with extras.
		switch (id) {
			
		case R.id.menu01:
			key = 0;
			break;
		case R.id.menu02:
			key = 1;
			break;		
		case R.id.menu03:
			key = 2;
			break;
		case R.id.menu04:
			key = 3;
			c = ActivityGuideList.class;
			break;
		default:
			break;
		}

		intent = new Intent(context, c);

		if (key < 4) {
			new GetSector(context, intent).execute(key);
		} else{
			
			intent.putExtra("type", key);
			intent.putExtra("myLat", lat);
			intent.putExtra("myLon", lon); 
			startActivity(intent);
		}
	}

	//SharedPreferences - 저장된 id,pw 가져오기 및 gps 체크 
	public String checkAutoLogin(){
			
		// A blank saved id makes both id and password fields empty, in preferences and in
		// ActivityLogin, so no password is left beside an empty id. A non-empty id copies both.
		// Only the use_gps flag is returned.
		SharedPreferences pref = getSharedPreferences("ActivityLogin",MODE_PRIVATE);
		
		String id = pref.getString("hana_id", "");
		String pw = pref.getString("hana_pw", "");
		
		String twit_id = pref.getString("twit_id", "");
		String twit_pw = pref.getString("twit_pw", "");
		
		String confirmUseGps = pref.getString("use_gps", "");

		if(!id.equals("")){
			ActivityLogin.hana_id = id;
			ActivityLogin.hana_pw = pw;
		}else{
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("hana_id", "");
			edit.putString("hana_pw", "");
			edit.commit();
			ActivityLogin.hana_id = "";
			ActivityLogin.hana_pw = "";			
		}
		
		if(!twit_id.equals("")){
			ActivityLogin.twit_id = twit_id;
			ActivityLogin.twit_pw = twit_pw;
		}else{
			SharedPreferences.Editor edit2 = pref.edit();
			edit2.putString("twit_id", "");
			edit2.putString("twit_pw", "");
			edit2.commit();
			ActivityLogin.twit_id = "";
			ActivityLogin.twit_pw = "";			
		}
		
		return confirmUseGps;
	}
	
	
	@Override
	protected void onDestroy() {
		// Removes this activity as a location listener so no updates reach it after it is
		// destroyed.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		locationManager = null;
		super.onDestroy();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Only one fix is wanted: the first update unregisters the listener, and the location
		// itself is not stored here.
		locationManager.removeUpdates(this);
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
	
	
	//종료시키기..
	private final int BACK_KEY = 0;
	public void onBackPressed(){
		// Shows the managed BACK_KEY dialog instead of finishing straight away.
		showDialog(BACK_KEY);
	}

	/**
	 * The framework calls this for showDialog. BACK_KEY builds a confirmation that cannot be
	 * cancelled; its OK finishes the activity and ends the process, and Cancel only closes it. Any
	 * other id goes to the default.
	 */
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case BACK_KEY:
			dialog=builder.setMessage(R.string.back_key)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
					.setCancelable(false)
					.create();
			break;
		default:
			dialog=super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Opens the address in whichever app handles browsable ACTION_VIEW links and tags the request
	 * with this package's name. If no app can handle it, the exception is dropped and nothing
	 * happens.
	 */
	private void goBrowser(String url){
		
		Uri myUri = Uri.parse(url);
		Intent intent = new Intent( Intent.ACTION_VIEW, myUri);
		
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.putExtra("com.android.browser.application_id", new GetPackageName(context).myPackageName);
		
		try{
			startActivity( intent );
		} catch ( ActivityNotFoundException e ) {
		}
	}
	
	
}
