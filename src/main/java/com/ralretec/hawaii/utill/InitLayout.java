/*
 * Builds the shared bottom tab bar for an activity and fills the static CmsDataSet settings for
 * the app variant. The constructor runs init, which picks a variant index and writes location,
 * sector arrays, share texts and map center into CmsDataSet. Then initTab wires each of the five
 * tab buttons in the activity's layout to start a target activity. Finally selected swaps in the
 * pressed background for the tab that matches the current activity. Because the CmsDataSet fields
 * are static, every construction rewrites them for the whole process, and the activity must
 * already have set a content view that holds the tab ids.
 */
package com.ralretec.hawaii.utill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.downloaded.MyPocketActivity;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.main.ActivityMapView;
import com.ralretec.hawaii.main.ActivitySearch;
import com.ralretec.hawaii.main.ActivitySetting;
import com.ralretec.hawaiipaid.R;

/**
 * InitLayout: Activity 하단 Tab 초기화 및 앱 종류별 CmsDataSet 설정 클래스
 */
public class InitLayout extends View {
						
	/**
	 * Order matters: selected reads positions 1 to 4 directly, so index i must stay the tab whose
	 * pressed drawable is tab_m0(i+1)_click.
	 */
	int[] tabIds = {R.id.tab_m01  , R.id.tab_m02, R.id.tab_m03, R.id.tab_m04, R.id.tab_m05  };
	/**context: Activity Context*/
	Context context;
	
	/**activity: Activity*/
	Activity activity;
	
	/**ib: Tab에 들어가는 ImageButton*/
	ImageButton ib;
	
	/**
     * 생성자
     * @param context Activity Context
     * @param activity Activity
     */
	public InitLayout(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;		
		
		// init runs before the tab setup, so CmsDataSet is filled even if a later lookup fails.
		// initTab and selected both need the activity's layout already inflated; otherwise
		// findViewById returns null and the cast button throws on its first call.
		init();
		initTab();
		selected(activity.getClass());
	}
	
	/**
     * 전체 Tab을 초기화한다.
     * 각각의 ImageButton객체를 가져와 ImageButton을 클릭시 OnClick이벤트가 발생하도록 한다.
     * ImageButton의 종류에 따라 다르게 화면전환을 하기 위해 switch문을 사용한다.
     */
	public void initTab(){
		//Initialize Tab
		for(int i = 0; i<tabIds.length; i++){
			// The shared ib field is overwritten on each pass, but the listener never reads it, so
			// each button still routes by its own id.
			ib = (ImageButton)activity.findViewById(tabIds[i]);
			ib.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Every button gets the same listener body, which dispatches on the clicked
					// view's id; an id outside the five cases does nothing. For example, tapping
					// tab_m04 calls moveActivity(23, ActivitySearch.class).
					switch(v.getId()){
					case R.id.tab_m01:
						moveActivity(20, ActivityMain.class);
						break;
					case R.id.tab_m02:
						moveActivity(21, ActivityMapView.class);
						break;
					case R.id.tab_m03:
						moveActivity(0, MyPocketActivity.class);
						break;
					case R.id.tab_m04:
						moveActivity(23, ActivitySearch.class);
						break;
					case R.id.tab_m05:
						moveActivity(23, ActivitySetting.class);
						break;
					}
				}
			});	
		}
	}
	
	/**
     * Activity 화면을 전환한다.
     * 현재 Activity가 이동할 Activity와 다를 때만 Intent를 생성하여 "key"와 "to"에 key 값을 담아 시작한다.
     * 
     * @param key Activity 시작인자로 사용할 값
     * @param to 이동할 Activity 클래스
     */
	public void moveActivity(int key, Class to){
		// Compares exact runtime classes, so tapping the tab of the activity already shown starts
		// nothing, and a subclass of a target does not count as the same class. The current
		// activity is not finished here, so each switch adds a new activity on top of the back
		// stack.
		if(activity.getClass() !=to){
			Intent intent = new Intent(context, to);
			intent.putExtra("key", key);
			// Both extras carry the same int, so a receiver reading either name gets the value
			// passed in.
			intent.putExtra("to", key);
			context.startActivity(intent);
		}
	}
	
	/**
     * selected(): 현재 Activity에 따라 선택된 Tab의 배경이 변하게 한다.
     * 엑티비티 종류에 따라서 ImageButton setBackground 가 달라지기때문에 클래스를 비교하여 배경화면을 결정한다.
     * 
     * @param clazz 현재 Activity 클래스
     */
	public void selected(Class clazz){
		//Selection Event
		if(clazz.equals(ActivityMapView.class)){
			// Only the button matching the current class changes. ActivityMain or any other class
			// leaves every tab on its layout background, and other tabs are never reset here.
			ib = (ImageButton)activity.findViewById(tabIds[1]);
			ib.setBackgroundResource(R.drawable.tab_m02_click);
		}else if(clazz.equals(MyPocketActivity.class)){
			ib = (ImageButton)activity.findViewById(tabIds[2]);
			ib.setBackgroundResource(R.drawable.tab_m03_click);	
		}else if(clazz.equals(ActivitySearch.class)){
			ib = (ImageButton)activity.findViewById(tabIds[3]);
			ib.setBackgroundResource(R.drawable.tab_m04_click);
		}else if(clazz.equals(ActivitySetting.class)){
			ib = (ImageButton)activity.findViewById(tabIds[4]);
			ib.setBackgroundResource(R.drawable.tab_m05_click);
		}
	}
	
	/**
     * 화면 방향 변경 시 호출된다. 현재는 별도 처리를 하지 않는다.
     * 
     * @param newConfig Configuration config
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { 
	        
	    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
	        
	    }
	}
	
	/**
     * init(): 앱 종류(패키지 번호)에 따라 CmsDataSet의 지역, 언어, 링크, 공유 설정 값을 초기화한다.
     */
	
	public void init(){
		// Used for the string arrays and strings below; getString on the context reads the same
		// resources.
		Resources res = context.getResources();
		
		// The index is the variant number: even positions pair with the paid cases of the switch
		// and odd positions with the lite cases, two entries per location.
		String[] apptype = {
				"APP0002", "LPP0002",
				"APP0004", "LPP0004",
				"APP0006", "LPP0006",
				"APP0008", "LPP0008",
				"APP0010", "LPP0010",
				"APP0012", "LPP0012",
				"APP0014", "LPP0014"
		};
		
		// The value must be 0 to 13. Anything else throws ArrayIndexOutOfBoundsException at the
		// apptype lookup below, before the switch, leaving only PACKAGE_NUMBER and the language
		// code set.
		int pkgNumber = new GetPackageName(context).CheckResult();//앱 종류 번호 (apptype 인덱스)
		
		CmsDataSet.PACKAGE_NUMBER = pkgNumber;
		CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE = context.getString(R.string.language);
		CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_TYPE = apptype[pkgNumber];
		CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG = context.getString(R.string.lan);
		// GUIDE_CATEGORY_NAME is loaded here before the switch because several cases rewrite
		// entries 0 and 3 in place; those cases require the array to hold at least four entries.
		CmsDataSet.GUIDE_CATEGORY_NAME = res.getStringArray(R.array.arr_guide_main);	
		CmsDataSet.HANA_TOUR_DATA_MANAGER_EXPERT_URL = res.getString(R.string.url_expert);
		
		// Each case pair shares one block and picks paid or lite details by testing for the even
		// number. Fields a case does not assign keep whatever static value CmsDataSet held; for
		// example, cases 0 and 1 set no city code or area code.
		switch(pkgNumber){
		
		case 0://APP0002 - Paid
		case 1://LPP0002 - Lite
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.name_jeju_island);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_area_sector);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong); 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = (pkgNumber==0)?" http://goo.gl/MA8B5":"http://goo.gl/g5EMH"; // "PAID" ,"LITE" 링크 url  
			// Worked case: pkgNumber 1 gives apptype "LPP0002" and falls into this block. The test
			// pkgNumber==0 then fails, so the lite name is chosen.
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==0)?"제주":"제주 Lite";
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#12338264";
			// Jeju and Cebu each take their own no-service message; the other locations build
			// theirs from this base message by replacing the Jeju name.
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service);
				
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(33.4832567);
			// Sets the map center plus latitude and longitude spans for this location. The 0.9 and
			// 0.5 spans recur in five of the seven cases, with Jeju narrower in latitude and
			// Hawaii wider in both.
			CmsDataSet.LOC_LON = Double.valueOf(126.4811377);
			CmsDataSet.RANGE_LAT = Float.valueOf(0.3f);
			CmsDataSet.RANGE_LON = Float.valueOf(0.5f);
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_JEJU";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_JEJU";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/MA8B5";
			CmsDataSet.FB_APP_ID = "";
			
			
			break;
		case 2://APP0004 - Paid
		case 3://LPP0004 - Lite
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.cebu);
			// Copies the Cebu value from another CmsDataSet field into the shared city code field,
			// which the later cases also overwrite.
			CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_CEBU;
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector_cebu);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE = "6332";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_area_sector_cebu);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong_cebu);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon_cebu); // 쿠폰섹터 별도 추가
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = " http://goo.gl/"+((pkgNumber==2)?"r2Y9K":"PLXB6"); // "PAID" ,"LITE" 링크 url 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==2)?"세부":"세부 Lite";
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#12336332";
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service_cebu);
			
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(10.3509578);
			CmsDataSet.LOC_LON = Double.valueOf(123.9241365);
			CmsDataSet.RANGE_LAT = Float.valueOf(0.9f);
			CmsDataSet.RANGE_LON = Float.valueOf(0.5f);
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_CEBU";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_CEBU";
			
			// The paid build (2) and the lite build (3) get different ids, while the download link
			// below is the same for both.
			CmsDataSet.FB_APP_ID = (pkgNumber==2)?
					"YOUR_FB_APP_ID_CEBU_1":"YOUR_FB_APP_ID_CEBU_2";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/r2Y9K";
			
			break;
		case 4://APP0006 - Paid
		case 5://LPP0006 - Lite
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.phuket);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_PHUKET;
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector_phuket);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE = "6676,6675";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_sector_name_phuket);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong_phuket);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon_phuket); // 쿠폰섹터 별도 추가
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = " http://goo.gl/"+((pkgNumber==4)?"YjJgN":"p849v"); // "PAID" ,"LITE" 링크 url 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==4)?"푸껫":"푸껫 Lite";
			// The base message names Jeju, so replacing that name with Phuket yields the Phuket
			// text. If the base text lacks the Jeju string, it stays unchanged.
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service).
					replace(res.getString(R.string.jeju), res.getString(R.string.phuket));
			
			//==============================
			CmsDataSet.GUIDE_CATEGORY_NAME[0] = CmsDataSet.GUIDE_CATEGORY_NAME[0].replace(
					res.getString(R.string.cebu), 
					res.getString(R.string.phuket));
			// In the base array, entry 0 of the guide names mentions Cebu and entry 3 mentions
			// Cebuano. Phuket swaps Cebuano for Thai, while the later locations drop the word.
			CmsDataSet.GUIDE_CATEGORY_NAME[3] = CmsDataSet.GUIDE_CATEGORY_NAME[3].replace("Cebuano", "Thai");
			//==============================
			
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#12336676,6675";
			
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(7.8860546);
			CmsDataSet.LOC_LON = Double.valueOf(98.385532);
			CmsDataSet.RANGE_LAT = Float.valueOf(0.9f);
			CmsDataSet.RANGE_LON = Float.valueOf(0.5f);
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_COMMON";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_COMMON";
			CmsDataSet.FB_APP_ID = (pkgNumber==4)?"YOUR_FB_APP_ID_PHUKET_1":"YOUR_FB_APP_ID_PHUKET_2";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/YjJgN";
			
			break;
		// Guam is the only case that sets the English app name; for other variants that field
		// keeps its prior static value.
		case 6://APP0008 - Paid
		case 7://LPP0008 - Lite
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.guam);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_GUAM;
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector_guam);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE = "1670,1671";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_sector_name_guam);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong_guam);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon_guam); // 쿠폰섹터 별도 추가
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = " http://goo.gl/"+((pkgNumber==6)?"IYGyo":"FmLmP"); // "PAID" ,"LITE" 링크 url 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==6)?"괌/사이판":"괌/사이판 Lite";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME_ENG =     "Guam";
			// Follows the Phuket pattern: the Jeju name in the no-service text becomes Guam, the
			// Cebu name in guide entry 0 becomes Guam, and Cebuano is removed from entry 3,
			// leaving the rest of that string.
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service).
					replace(res.getString(R.string.jeju), res.getString(R.string.guam));
			
			//==============================
			CmsDataSet.GUIDE_CATEGORY_NAME[0] = CmsDataSet.GUIDE_CATEGORY_NAME[0].replace(
					res.getString(R.string.cebu), 
					res.getString(R.string.guam));
			
			//GUIDE_CATEGORY_NAME[3] => "Cebuano" 문구 제거
			CmsDataSet.GUIDE_CATEGORY_NAME[3] = CmsDataSet.GUIDE_CATEGORY_NAME[3].replace("Cebuano", "");
			//==============================
			
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#12331670,1671";
			
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(14.305863002605628);
			CmsDataSet.LOC_LON = Double.valueOf(145.36461928544927);
			CmsDataSet.RANGE_LAT = Float.valueOf(0.9f);
			CmsDataSet.RANGE_LON = Float.valueOf(0.5f);
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_COMMON";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_COMMON";
			CmsDataSet.FB_APP_ID = "";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/IYGyo";
			break;
		case 8://APP0010 - Paid
		case 9://LPP0010 - Lite
			// The Hawaii pair follows the same structure as Guam; 8 selects the paid name and id,
			// 9 the lite ones.
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.hawaii);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_HAWAII;
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector_hawaii);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE = "1808";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_sector_name_hawaii);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong_hawaii);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon_hawaii); // 쿠폰섹터 별도 추가
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = "http://goo.gl/"+((pkgNumber==8)?"VWtTi":"ZLCqA"); // "PAID" ,"LITE" 링크 url 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==8)?"하와이":"하와이 Lite";
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service).
					replace(res.getString(R.string.jeju), res.getString(R.string.hawaii));
			
			//==============================
			CmsDataSet.GUIDE_CATEGORY_NAME[0] = CmsDataSet.GUIDE_CATEGORY_NAME[0].replace(
					res.getString(R.string.cebu), 
					res.getString(R.string.hawaii));
			
			//GUIDE_CATEGORY_NAME[3] => "Cebuano" 문구 제거
			CmsDataSet.GUIDE_CATEGORY_NAME[3] = CmsDataSet.GUIDE_CATEGORY_NAME[3].replace("Cebuano", "");
			//==============================
			
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#12331808";
			
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(21.293346395570747);
			CmsDataSet.LOC_LON = Double.valueOf(-157.8728485107422);
			// Spans of 2.4 and 3.0 degrees are far wider than in the other cases, around a center
			// with negative longitude.
			CmsDataSet.RANGE_LAT = Float.valueOf(2.4f);
			CmsDataSet.RANGE_LON = Float.valueOf(3.0f);
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_COMMON";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_COMMON";
			
			CmsDataSet.FB_APP_ID = (pkgNumber==8)?
					"YOUR_FB_APP_ID_HAWAII_1":"YOUR_FB_APP_ID_HAWAII_2";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/VWtTi";
			break;
		// The Tokyo pair repeats the Hawaii steps with Tokyo resources; 10 is paid and 11 is lite.
		case 10://APP0012 - Paid
		case 11://LPP0012 - Lite
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.tokyo);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_TOKYO;
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector_tokyo);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE = "813,8145,8146";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_sector_name_tokyo);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong_tokyo);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon_tokyo); // 쿠폰섹터 별도 추가
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = " http://goo.gl/"+((pkgNumber==10)?"dcaia":"xG5X7"); // "PAID" ,"LITE" 링크 url 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==10)?"동경":"동경 Lite";
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service).
					replace(res.getString(R.string.jeju), res.getString(R.string.tokyo));
			
			//==============================
			CmsDataSet.GUIDE_CATEGORY_NAME[0] = CmsDataSet.GUIDE_CATEGORY_NAME[0].replace(
					res.getString(R.string.cebu), 
					res.getString(R.string.tokyo));
			
			//GUIDE_CATEGORY_NAME[3] => "Cebuano" 문구 제거
			CmsDataSet.GUIDE_CATEGORY_NAME[3] = CmsDataSet.GUIDE_CATEGORY_NAME[3].replace("Cebuano", "");
			//==============================
			
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#1233813,8145,8146";
			
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(35.634327981050546);
			CmsDataSet.LOC_LON = Double.valueOf(139.70185378251966);
			CmsDataSet.RANGE_LAT = Float.valueOf(0.9f);
			CmsDataSet.RANGE_LON = Float.valueOf(0.5f);
			
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_COMMON";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_COMMON";
			
			CmsDataSet.FB_APP_ID = (pkgNumber==10)?
					"YOUR_FB_APP_ID_TOKYO_1":"YOUR_FB_APP_ID_TOKYO_2";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/dcaia";
			break;
			
		// The Beijing pair is the last variant; indices 12 and 13 are the final apptype entries,
		// so a higher number never reaches here.
		case 12://APP0014
		case 13://LPP0014
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION = res.getString(R.string.beijing);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_BEIJING;
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector = res.getStringArray(R.array.arr_area_sector_beijing);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE = "8610";
			CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName = res.getStringArray(R.array.arr_sector_name_beijing);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide = res.getStringArray(R.array.area_dong_beijing);
			CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon = res.getStringArray(R.array.arr_category_coupon_beijing); // 쿠폰섹터 별도 추가
			CmsDataSet.HANA_TOUR_DATA_MANAGER_LINK_URL = " http://goo.gl/"+((pkgNumber==12)?"xl7pL":"eGU6T"); // 링크 url 
			CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_NAME =  (pkgNumber==12)?"북경":"북경 Lite";
			CmsDataSet.AREA_NO_SERVICE = res.getString(R.string.area_no_service).
					replace(res.getString(R.string.jeju), res.getString(R.string.beijing));
			
			//==============================
			CmsDataSet.GUIDE_CATEGORY_NAME[0] = CmsDataSet.GUIDE_CATEGORY_NAME[0].replace(
					res.getString(R.string.cebu), 
					res.getString(R.string.beijing));
			
			//GUIDE_CATEGORY_NAME[3] => "Cebuano" 문구 제거
			CmsDataSet.GUIDE_CATEGORY_NAME[3] = CmsDataSet.GUIDE_CATEGORY_NAME[3].replace("Cebuano", "");
			//==============================
			
			CmsDataSet.HANA_TOUR_DATA_HASH_TAG = "#12338610";
			
			//facebook, twitter 
			CmsDataSet.LOC_LAT = Double.valueOf(39.921034);
			CmsDataSet.LOC_LON = Double.valueOf(116.3986859);
			CmsDataSet.RANGE_LAT = Float.valueOf(0.9f);
			CmsDataSet.RANGE_LON = Float.valueOf(0.5f);
			CmsDataSet.TWIT_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY_BEIJING";
			CmsDataSet.TWIT_CONSUMER_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET_BEIJING";
			
			CmsDataSet.FB_APP_ID = (pkgNumber==12)?
					"YOUR_FB_APP_ID_BEIJING_1":"YOUR_FB_APP_ID_BEIJING_2";
			CmsDataSet.APP_DOWNLOAD_URL = "http://goo.gl/xl7pL";
			// No default branch is needed: any index that passes the apptype lookup matches a
			// case, since the cases cover 0 to 13.
			break;
		}
	}
}
