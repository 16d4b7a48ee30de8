/*
 * Shows one coupon together with the place it belongs to. onCreate reads the intent in init, and
 * GetDetailInfo loads dataList and imageList on a worker thread. In DownMode both lists come from
 * parcelable extras. Otherwise they are parsed from the private file
 * "detailInfo_<DETAIL_CODE>.xml", with LodgeInfoParser for TYPE 3 and CMSParser for other types.
 * onPostExecute then calls update, which fills the views from the first records. onClick later
 * reuses those lists for photos, navigation, dialing and the linked detail view.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.LodgeInfoParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.guide.YoutubeConnection;
import com.ralretec.hawaii.image.ImageListActivity;
import com.ralretec.hawaii.location.CurrentLocToSpecLoc;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import giil.xml.Element;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCouponDetail extends Activity implements
		View.OnClickListener {
	CMSDataManager cmsDM;
	Context context;
	Activity activity;
	Intent intent;
	ImageView moreBtn;
	ImageButton show_simple_btn;
	ImageButton show_detail_btn;
	String title;
	String detailCode;
	/**
	 * True when the detail, image and coupon records all arrive in the intent instead of from a
	 * saved file.
	 */
	boolean downMode = false;
	ArrayList<XmlData> dataList;
	ArrayList<XmlData> imageList;
	Element root;
	CMSParser cmsParser;
	/**
	 * Used as an index into the title, icon, string and src arrays, so it must be 0..3.
	 */
	int type;
	ImageView coupon_barcode;
	LodgeInfoParser lodgeParser;
	ArrayList<XmlData> couponList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		context = this;
		activity = this;
		cmsDM = new CMSDataManager();
		init();

		new InitLayout(context, activity);

		new GetDetailInfo().execute();
	}

	@SuppressWarnings("deprecation")
	void init() {
		intent = getIntent();
		detailCode = intent.getStringExtra("DETAIL_CODE");
		downMode = intent.getBooleanExtra("DownMode", false);

		type = intent.getIntExtra("TYPE", -1);
		
		// Only one of the two parsers is created; update and GetDetailInfo choose between them
		// with the same type != 3 test.
		if(type != 3)
			cmsParser = new CMSParser("");
		else 
			lodgeParser = new LodgeInfoParser();

		findViewById(R.id.layout_detail_title).setBackgroundColor(
				getResources().getColor(R.color.hana_gray_bg));
		
		ImageView map_title_image = (ImageView)findViewById(R.id.map_title).findViewById(R.id.title);
		ImageView map_title_icon_image = (ImageView)findViewById(R.id.map_title).findViewById(R.id.title_icon);
		TextView map_title_text = (TextView)findViewById(R.id.map_title).findViewById(R.id.title_text);
		
		map_title_image.setBackgroundResource(ActivityAreaMap.map_title[type]);
		map_title_icon_image.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		
		String[] area = getResources().getStringArray(R.array.arr_menu_text);
		map_title_text.setText(area[type]);
		
		ImageView img = (ImageView) findViewById(R.id.ico_menu01_s);
		int[] src = { R.drawable.ico_menu01_s, R.drawable.ico_menu02_s,
				R.drawable.ico_menu03_s, R.drawable.ico_menu04_s,};

		img.setBackgroundResource(src[type]);
		
		

		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_coupon);
		imv_title_text.setText(getString(R.string.coupon));

		

		coupon_barcode = (ImageView)findViewById(R.id.coupon_barcode);
		findViewById(R.id.btn_photo).setOnClickListener(this);
		findViewById(R.id.btn_nav).setOnClickListener(this);
		findViewById(R.id.btn_tel).setOnClickListener(this);
		
		findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE); 
		
		show_detail_btn = (ImageButton)findViewById(R.id.show_detail_btn);
		show_detail_btn.setOnClickListener(this);
		
		show_simple_btn = (ImageButton)findViewById(R.id.show_simple_btn);
		show_simple_btn.setOnClickListener(this);
		
	
		
		moreBtn = (ImageView) findViewById(R.id.coupon_detail_button);
		// Stays hidden unless update finds CONTENT on the coupon.
		moreBtn.setVisibility(View.GONE);
		moreBtn.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	void update() {
		XmlData item = dataList.get(0);
		XmlData couponItem = null;
		
		// In DownMode the coupon comes from the "Coupon" extra. Otherwise it is the first coupon
		// record the chosen parser collected while parsing the detail file.
		if(downMode)
			couponItem = intent.getParcelableExtra("Coupon");
		else {
			
		if(type != 3)
			couponItem = cmsParser.getCop_xmlData().get(0);
		else {
			couponItem = lodgeParser.getCop_xmlData().get(0);
		}
		}

		
		
		Button btn = (Button) findViewById(R.id.btn_photo);
		// In DownMode all image URLs sit in a single record's map under DATA_URL0, DATA_URL1, …,
		// so the map size is the count. Otherwise each record is one image, so three images show
		// "(3)" either way.
		btn.setText("        (" + (downMode ? imageList.get(0).sector.size() : imageList.size()) + ")");

		TextView couponTitle_detail = (TextView) findViewById(R.id.coupon_title_detail);
		couponTitle_detail.setText(couponItem.sector.get("TITLE"));
		
		Log.i("cebu","coupon TITLE : " + couponItem.sector.get("TITLE"));
		
		TextView date = (TextView) findViewById(R.id.coupon_until_date);
		date.setPadding(0, 10, 30, 0);
		
		date.setText(getString(R.string.coupon_code) + " : " +couponItem.sector.get("DATA_CODE") + "\n" +
				getString(R.string.coupon_day) + " : "  + couponItem.sector.get("DATA_START_DAY") +
				" ~ " + couponItem.sector.get("DATA_END_DAY") + "\n" + 
				getString(R.string.coupon_howto) + " : " + getString(R.string.coupon_howto_text)
				);
		
		// The button that expands to the detailed layout is offered only when the coupon has
		// CONTENT.
		if(couponItem.sector.get("CONTENT") != null){
			show_detail_btn.setVisibility(View.VISIBLE);
			Log.i("cebu", "coupon content : " + couponItem.sector.get("CONTENT"));
		}
		
		TextView data_detail = (TextView)findViewById(R.id.coupon_until_date_detail);
		data_detail.setPadding(0, 10, 30, 0);
		data_detail.setText(getString(R.string.coupon_code) + " : " +couponItem.sector.get("DATA_CODE") + "\n" +
				getString(R.string.coupon_day) + " : "  + couponItem.sector.get("DATA_START_DAY") +
				" ~ " + couponItem.sector.get("DATA_END_DAY") + "\n" + 
				getString(R.string.coupon_howto) + " : " + getString(R.string.coupon_howto_text) + "\n" + "\n" +
				
				couponItem.sector.get("CONTENT"));
		
		
		
		String barcode_URL = couponItem.sector.get("MULTIMEDIA_URL");
		Log.e("cebu", " coupon URL : " + barcode_URL);
		
		// When a MULTIMEDIA_URL is present, the barcode layout replaces the plain coupon layout,
		// and its image is loaded through YoutubeConnection.getDrawable.
		if(barcode_URL != null){
			
			findViewById(R.id.barcode_coupon_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.coupon_layout).setVisibility(View.GONE);
			
			((TextView) findViewById(R.id.barcode_title)).setText(getString(R.string.jeju_branch_phonenum));
			coupon_barcode.setBackgroundDrawable(YoutubeConnection.getDrawable(barcode_URL));
		}else{
			coupon_barcode.setBackgroundDrawable(null);
			findViewById(R.id.barcode_coupon_layout).setVisibility(View.GONE);
			findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
		}
	
		
		TextView couponTitle = (TextView) findViewById(R.id.coupon_title);
		couponTitle.setText(couponItem.sector.get("TITLE"));
		
		
		if(couponItem.sector.get("CONTENT") != null){
			moreBtn.setVisibility(View.VISIBLE);
			Log.i("cebu", "coupon content : " + couponItem.sector.get("CONTENT"));
		}
		
		

		// Optional preview bitmap; without it the photo view keeps its layout default.
		Bitmap bm = getIntent().getParcelableExtra("IMAGE");

		if (bm != null) {
			ImageView previewImage = (ImageView) findViewById(R.id.photo_prod);
			previewImage.setImageBitmap(bm);
		}

		// 타이틀
		TextView titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(item.sector.get("NAME"));
		title = item.sector.get("NAME");

		// 제주, 시내, 대중교통
		TextView contentView = (TextView) findViewById(R.id.discribe);

		// Lodges show their address with two place-name strings removed; other types show INTRO.
		contentView.setText(type != 3 ? item.sector.get("INTRO") : item.sector
				.get("ADDRESS").replace(getString(R.string.name_jeju), "")
				.replace(getString(R.string.name_jeju_island), ""));

		// 전화번호
		TextView telView = (TextView) findViewById(R.id.price);
		// Lodge records keep the phone number under PHONE and other types under TEL; btn_tel uses
		// the same choice.
		String tel = type != 3 ? item.sector.get("TEL") : item.sector
				.get("PHONE");
		telView.setText(tel != null ? "☎ " + tel : "");

		// 현재위치에서의 거리
		try {
			// Missing or unparsable coordinates throw here; the catch below leaves the distance
			// text unchanged.
			double lat = Double.parseDouble(item.sector
					.get("COORDINATE_LATITUDE"));
			double lon = Double.parseDouble(item.sector
					.get("COORDINATE_LONGITUDE"));
			float[] results = new float[3];
			// results[0] is in metres, measured from ActivityMain's static position. It is
			// truncated to whole kilometres, so 2,750 m shows as "2km".
			Location.distanceBetween(ActivityMain.lat, ActivityMain.lon, lat,
					lon, results);
			TextView distanceView = (TextView) findViewById(R.id.distance);
			distanceView.setText(getString(R.string.fromto) + " "
					+ (int) (results[0] / 1000.0f) + "km");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Any exception in a branch, such as unset lists or bad coordinates, is printed and the
		// click does nothing more.
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_photo:

				ArrayList<String> urlList = new ArrayList<String>();

				// Builds the URL list in the same two layouts that update counts: indexed DATA_URL
				// keys in DownMode, one DATA_URL per record otherwise.
				if (downMode)
					for (int i = 0; i < imageList.get(0).sector.size(); i++) {
						urlList.add(imageList.get(0).sector.get("DATA_URL" + i));
					}
				else
					for (int i = 0; i < imageList.size(); i++) {
						urlList.add(imageList.get(i).sector.get("DATA_URL"));
					}

				intent = new Intent(context, ImageListActivity.class);

				intent.putExtra("detailCode", dataList.get(0)
						.sector.get("DATA_CODE"));
				intent.putExtra("urlList", urlList);
				intent.putExtra("type", type);
				intent.putExtra("title", title);

				startActivity(intent);
				break;
			case R.id.btn_nav:

				intent = new Intent(this, CurrentLocToSpecLoc.class);
				intent.putExtra("lat", Double.parseDouble(dataList.get(0)
						.sector.get("COORDINATE_LATITUDE")));
				intent.putExtra("lon", Double.parseDouble(dataList.get(0)
						.sector.get("COORDINATE_LONGITUDE")));
				startActivity(intent);
				break;
			case R.id.btn_tel:
				Uri telUri = Uri.parse("tel:"
						+ dataList.get(0).sector.get(type != 3 ? "TEL" : "PHONE"));
				Intent it = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(it);

				break;

			case R.id.coupon_detail_button:
				// In DownMode the button only returns to the previous screen.
				if (downMode) {
					onBackPressed();
					return;
				}

				// Reuses the distance text that update wrote, rather than computing it again.
				TextView distanceView = (TextView) findViewById(R.id.distance);
				String distance = distanceView.getText().toString();

				HashMap<String, String> item = dataList.get(0).sector;

				intent = new Intent(this, ActivityDetailView.class);

				// The target type comes from cmsDM's mapping of DATA_CODE, not from this screen's
				// TYPE.
				intent.putExtra("type",
						cmsDM.getMainViewTypeFromCode(item.get("DATA_CODE")));
				intent.putExtra("detailCode", item.get("DATA_CODE"));
				intent.putExtra("searchTxt", item.get("NAME"));
				intent.putExtra("discribe", item.get("INTRO"));
				intent.putExtra("price", item.get("COST"));
				intent.putExtra("tel", item.get("TEL"));
				intent.putExtra("address", item.get("PLACE_ADDR"));
				intent.putExtra("distance", distance);
				intent.putExtra("image",
						(Bitmap) getIntent().getParcelableExtra("IMAGE"));
				startActivity(intent);
				break;
				
			// Swaps the simple coupon layout for the detailed one; show_simple_btn reverses the
			// swap.
			case R.id.show_detail_btn:
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.coupon_layout);
				RelativeLayout rl_detail = (RelativeLayout)findViewById(R.id.coupon_layout_detail);
				rl.setVisibility(View.GONE);
				rl_detail.setVisibility(View.VISIBLE);
				
				break;
				
			case R.id.show_simple_btn:
				RelativeLayout rl1 = (RelativeLayout)findViewById(R.id.coupon_layout);
				RelativeLayout rl_detail1 = (RelativeLayout)findViewById(R.id.coupon_layout_detail);
				rl1.setVisibility(View.VISIBLE);
				rl_detail1.setVisibility(View.GONE);
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If the detail file is missing, the trace is printed and the lists stay unset before update
	 * runs.
	 */
	class GetDetailInfo extends AsyncTask<String, String, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				if (downMode) {

					dataList = intent.getParcelableArrayListExtra("Detail");
					imageList = intent.getParcelableArrayListExtra("Images");
				} else {
					
					if(type != 3){
						dataList = cmsParser.GetXmlData(
								openFileInput("detailInfo_" + detailCode + ".xml"), 10);
						imageList = cmsParser.getMul_xmlData();
					}else {
						dataList = lodgeParser.loadData(openFileInput("detailInfo_" + detailCode + ".xml"));
						imageList = lodgeParser.getMul_xmlData();

					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			update();
		}

	}
}
