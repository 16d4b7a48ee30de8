/*
 * Shows one place's details, reviews and coupon, and offers actions on it. loadDetail fills item,
 * urlList, couponItem, dataList and imageList either from parcelable extras (download mode) or by
 * parsing the saved detail file with the CMS or lodge parser. Only then does init bind the views,
 * so init and every value() call rely on item being non-null. Every opening writes a recently
 * viewed row to the database and reads the favorite state back to set the button. onResume reloads
 * and redraws the reviews each time, and onClick sends each button to another screen with the
 * fields loaded here.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.LodgeInfoParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.guide.SNSnEmailShared;
import com.ralretec.hawaii.image.ImageListActivity;
import com.ralretec.hawaii.location.CurrentLocToSpecLoc;
import com.ralretec.hawaii.utill.DbConnect;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Element;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 장소 상세 화면. 상세 정보는 detailInfo_<detailCode>.xml, 평가는 evalInfo_<detailCode>.xml
 * (호출하는 쪽이 직전에 저장)에서 읽고, ActivityDownloadList에서 온 경우(xmldata 엑스트라)는
 * 다운로드된 데이터를 그대로 쓴다. 화면을 열면 최근 본 장소로 기록되고, 즐겨찾기 버튼으로
 * 즐겨찾기에 넣고 뺀다.
 */
public class ActivityDetailView extends Activity implements View.OnClickListener {

	/** 리뷰 목록에 보이는 최신 평가 수 */
	static final int EVAL_COUNT = 3;
	/** share_pop_array 순서대로 SNSnEmailShared의 share_type */
	static final int[] SHARE_TYPE = { 111, 222, 333 };
	/** 숙소 상세의 목록들: 값이 장소 정보에 더해진다 (ActivityMoreBasic) */
	static final String[] LODGE_LISTS = { "INTRO_LIST", "PATH_LIST", "ROOM_INFO_LIST",
			"FAC_INFO_LIST" };
	/**
	 * Extra names used in download mode, matched by index with LODGE_LISTS; each carries one
	 * XmlData that addValues merges into item.
	 */
	static final String[] LODGE_EXTRAS = { "introList", "pathList", "roomList", "facList" };

	Context context;
	Activity activity;
	Intent intent;

	/**
	 * Menu index, 0 to 3: it indexes the title, icon and key arrays, and 3 (lodge) switches the
	 * parser and several key names.
	 */
	int type;
	/**
	 * Only passed on to the photo list screen.
	 */
	int sector;
	String detailCode;
	String title;
	/**
	 * True when the caller sent an xmldata extra; details and reviews then come from extras
	 * instead of files.
	 */
	boolean downMode;
	/**
	 * Mirrors the database so the favorite button can toggle without another query.
	 */
	boolean isFavorite;

	/** 장소 정보: 상세 파일의 첫 항목, 없으면 엑스트라로 만든 항목 */
	XmlData item;
	/** 사진 주소 */
	ArrayList<String> urlList = new ArrayList<String>();
	/** 쿠폰, 없으면 null */
	XmlData couponItem;
	/**
	 * Every parsed detail record; in download mode, or when the file is missing, a one-element
	 * list holding item. Handed to the coupon screen in download mode.
	 */
	ArrayList<XmlData> dataList;
	ArrayList<XmlData> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_detailview);

		intent = getIntent();
		type = intent.getIntExtra("type", 0);
		sector = intent.getIntExtra("sector", 0);
		detailCode = intent.getStringExtra("detailCode");
		downMode = intent.hasExtra("xmldata");

		loadDetail();
		init();
		new InitLayout(context, activity);

		// Must run after loadDetail and init because it reads item and title; each opening inserts
		// a new row with isFavorite 0.
		saveItem(0);
		isFavorite = isFavorite();
		findViewById(R.id.btn_favorite).setSelected(isFavorite);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 평가를 쓰고 돌아오면 다시 저장된 평가 파일을 보여 준다.
		showEval(loadEval());
	}

	/**
	 * 장소, 사진, 쿠폰을 읽는다. 상세 파일이 없으면 엑스트라 값만 보인다.
	 */
	void loadDetail() {
		if (downMode) {
			item = intent.getParcelableExtra("xmldata");
			couponItem = intent.getParcelableExtra("couponList");
			// 쿠폰이 없는 장소에도 빈 쿠폰이 온다.
			if (couponItem != null && couponItem.sector.get("DATA_CODE") == null)
				couponItem = null;
			XmlData images = intent.getParcelableExtra("imageList");
			// Image URLs sit in one record as DATA_URL0, DATA_URL1 and so on; reading stops at the
			// first missing index, so a gap drops every later URL.
			if (images != null)
				for (int i = 0; images.sector.get("DATA_URL" + i) != null; i++)
					urlList.add(images.sector.get("DATA_URL" + i));
			dataList = new ArrayList<XmlData>();
			dataList.add(item);
			imageList = new ArrayList<XmlData>();
			// In this mode imageList always holds exactly one record, which is empty when no
			// images came.
			imageList.add(images != null ? images : new XmlData());
			// Runs after item is set because addValues needs it; a missing extra gives null, which
			// addValues ignores.
			for (int i = 0; i < LODGE_EXTRAS.length; i++)
				addValues((XmlData) intent.getParcelableExtra(LODGE_EXTRAS[i]));
		} else {
			try {
				ArrayList<XmlData> coupons;
				// Lodge files need LodgeInfoParser, all other types CMSParser; both expose images
				// and coupons through getters that must follow the parse call.
				if (type != 3) {
					CMSParser cmsParser = new CMSParser("");
					dataList = cmsParser.GetXmlData(
							openFileInput("detailInfo_" + detailCode + ".xml"), 10);
					imageList = cmsParser.getMul_xmlData();
					coupons = cmsParser.getCop_xmlData();
				} else {
					LodgeInfoParser lodgeParser = new LodgeInfoParser();
					dataList = lodgeParser.loadData(openFileInput("detailInfo_"
							+ detailCode + ".xml"));
					imageList = lodgeParser.getMul_xmlData();
					coupons = lodgeParser.getCop_xmlData();
				}
				// The first record is the place itself, and only the first coupon record is used.
				if (dataList != null && dataList.size() > 0)
					item = dataList.get(0);
				if (coupons != null && coupons.size() > 0)
					couponItem = coupons.get(0);
				if (imageList != null)
					for (int i = 0; i < imageList.size(); i++)
						urlList.add(imageList.get(i).sector.get("DATA_URL"));
				// A lodge file is parsed again as a DOM to read the four child lists keyed by this
				// place's code; a list with no entry for detailCode yields null and is skipped.
				if (type == 3 && item != null) {
					XmlDomParser dom = new XmlDomParser();
					Element root = dom.getRoot(dom.parsing(openFileInput("detailInfo_"
							+ detailCode + ".xml")));
					for (int i = 0; i < LODGE_LISTS.length; i++)
						addValues(dom.getChildListOfDataMap(root, LODGE_LISTS[i]).get(detailCode));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Reached when the file was missing or empty. item is then built from the caller's extras
		// so the rest of the screen never sees null, using PHONE and ADDRESS for lodges so later
		// value() lookups find them.
		if (item == null) {
			// 상세 파일이 없으면 호출한 쪽이 보낸 값으로 보여 준다.
			item = new XmlData();
			item.sector.put("DATA_CODE", detailCode);
			item.sector.put("NAME", intent.getStringExtra("searchTxt"));
			item.sector.put("INTRO", intent.getStringExtra("discribe"));
			item.sector.put("COST", intent.getStringExtra("price"));
			item.sector.put(type != 3 ? "TEL" : "PHONE", intent.getStringExtra("tel"));
			item.sector.put(type != 3 ? "ADDR" : "ADDRESS", intent.getStringExtra("address"));
			item.sector.put("COORDINATE_LATITUDE", intent.getStringExtra("myLat"));
			item.sector.put("COORDINATE_LONGITUDE", intent.getStringExtra("myLon"));
			dataList = new ArrayList<XmlData>();
			dataList.add(item);
		}
		// The title falls back to the searchTxt extra when the record has no NAME.
		title = item.sector.get("NAME") != null ? item.sector.get("NAME") : intent
				.getStringExtra("searchTxt");
	}

	/** 숙소 목록의 값들을 장소 정보에 더한다 (같은 이름의 장소 값이 우선). */
	void addValues(XmlData values) {
		// Existing keys win, e.g. item NAME=X and a list with NAME=Y and ROOM=Z adds only ROOM=Z.
		if (values == null || item == null)
			return;
		for (String key : values.sector.keySet())
			if (!item.sector.containsKey(key))
				item.sector.put(key, values.sector.get(key));
	}

	void init() {
		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);
		// src below has four entries, so type must be 0 to 3 or these lookups throw.
		imv_title.setBackgroundResource(ActivityAreaMap.map_title[type]);
		imv_title_icon.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		imv_title_text.setText(getResources().getStringArray(R.array.arr_menu_text)[type]);

		// The caller's row bitmap, when one was sent; otherwise the layout's own picture stays.
		Bitmap bm = intent.getParcelableExtra("image");
		if (bm != null)
			((ImageView) findViewById(R.id.photo_prod)).setImageBitmap(bm);

		int[] src = { R.drawable.ico_menu01_s, R.drawable.ico_menu02_s,
				R.drawable.ico_menu03_s, R.drawable.ico_menu04_s };
		findViewById(R.id.ico_menu01_s).setBackgroundResource(src[type]);

		((TextView) findViewById(R.id.detail_title)).setText(title);
		String distance = intent.getStringExtra("distance");
		((TextView) findViewById(R.id.distance)).setText(distance != null ? distance : "");
		((TextView) findViewById(R.id.discribe)).setText(value("INTRO",
				intent.getStringExtra("discribe")));

		// 숙소는 전화번호를 PHONE, 주소를 ADDRESS에 둔다 (ActivityCouponDetail과 같다).
		String tel = value(type != 3 ? "TEL" : "PHONE", intent.getStringExtra("tel"));
		((TextView) findViewById(R.id.price)).setText(tel.length() > 0 ? "☎ " + tel : "");

		String address = value(type != 3 ? "ADDR" : "ADDRESS", intent
				.getStringExtra("address"));
		// Removes both place-name strings from the address wherever they occur before it is shown.
		address = address.replace(getString(R.string.name_jeju), "").replace(
				getString(R.string.name_jeju_island), "");
		setInfor(R.id.infor_item_address, R.id.infor_item_address_w, address);
		// setInfor hides rows whose value is empty, so TIME, HOLIDAY and PARKING appear only when
		// the record has them.
		setInfor(R.id.infor_item_budget, R.id.infor_item_budget_w, value("COST",
				intent.getStringExtra("price")));
		setInfor(R.id.infor_item_time, R.id.infor_item_time_w, value("TIME", ""));
		setInfor(R.id.infor_item_holiday, R.id.infor_item_holiday_w, value("HOLIDAY", ""));
		setInfor(R.id.infor_item_parking, R.id.infor_item_parking_w, value("PARKING", ""));

		Button btnPhoto = (Button) findViewById(R.id.btn_photo);
		// Only the photo count is shown, e.g. three URLs gives "(3)" after the spaces.
		btnPhoto.setText("        (" + urlList.size() + ")");
		btnPhoto.setOnClickListener(this);
		findViewById(R.id.btn_nav).setOnClickListener(this);
		findViewById(R.id.btn_tel).setOnClickListener(this);
		findViewById(R.id.btn_favorite).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.btn_more_or).setOnClickListener(this);
		findViewById(R.id.eval_btn_more_or).setOnClickListener(this);
		findViewById(R.id.write_appraisal).setOnClickListener(this);

		// The panel is clickable only when a coupon was found; otherwise it is removed from the
		// layout.
		View coupon = findViewById(R.id.layout_coupon_detail);
		if (couponItem != null) {
			((TextView) findViewById(R.id.coupon_title)).setText(couponItem.sector
					.get("TITLE"));
			coupon.setOnClickListener(this);
		} else {
			coupon.setVisibility(View.GONE);
		}
	}

	/** 장소의 값. 없으면 def, 그것도 없으면 "" */
	String value(String key, String def) {
		// An empty string counts as missing, e.g. TEL="" with a tel extra of 123 returns 123. The
		// result is never null, so callers may call length() on it.
		String v = item.sector.get(key);
		if (v == null || v.length() == 0)
			v = def;
		return v != null ? v : "";
	}

	/** 값이 없는 정보 줄은 감춘다. */
	void setInfor(int textId, int rowId, String text) {
		((TextView) findViewById(textId)).setText(text);
		findViewById(rowId).setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 저장된 평가 목록. 다운로드 모드는 boardList 엑스트라, 아니면 evalInfo_<detailCode>.xml.
	 */
	@SuppressWarnings("unchecked")
	ArrayList<XmlData> loadEval() {
		ArrayList<XmlData> evalList = null;
		if (downMode) {
			evalList = (ArrayList<XmlData>) intent.getSerializableExtra("boardList");
		} else {
			try {
				evalList = new CMSParser("").GetXmlData(openFileInput("evalInfo_"
						+ detailCode + ".xml"), 10);
			} catch (FileNotFoundException e) {
				// a caller that wrote no list (the coupon's place button): the CMS's first page
				CMSDataManager cms = new CMSDataManager();
				// Asks for page 1 with 20 entries, from the lodge board for type 3 and the
				// travel-info board otherwise.
				evalList = new CMSParser("").GetXmlData((type != 3) ? cms.getBoardTravelInfoList(detailCode, 1, 20)
						: cms.getBoardLodgeList(detailCode, 1, 20), 10);
			}
		}
		// Never returns null, so showEval can call size() directly.
		return evalList != null ? evalList : new ArrayList<XmlData>();
	}

	/**
	 * 평균 평점과 최신 평가 EVAL_COUNT개를 보인다.
	 */
	void showEval(ArrayList<XmlData> evalList) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_detail_eval);
		// Old rows are cleared first because onResume calls this every time the screen comes back.
		layout.removeAllViews();
		findViewById(R.id.empty_detail_eval).setVisibility(
				evalList.size() == 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.rating_num)).setText(ActivityMoreEval
				.average(evalList) + " (" + evalList.size() + ")");
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < evalList.size() && i < EVAL_COUNT; i++) {
			View row = inflater.inflate(R.layout.detail_eval_list, layout, false);
			ActivityMoreEval.setEvalRow(context, row, evalList.get(i), type);
			layout.addView(row);
		}
	}

	/**
	 * 최근 본 장소(isFavorite 0) 또는 즐겨찾기(1)로 저장한다. 쿠폰이 없는 장소는 쿠폰 칸을
	 * 비워 두어 DbConnect.select를 읽는 화면이 쿠폰 표시를 하지 않는다.
	 */
	void saveItem(int isFavorite) {
		ContentValues values = new ContentValues();
		values.put(DbConnect.DETAIL_CODE, detailCode);
		values.put(DbConnect.MAIN_VIEW_TYPE, type + "");
		values.put(DbConnect.IMAGE_URL, item.sector.get("MULTIMEDIA_URL"));
		values.put(DbConnect.TITLE, title);
		// Lodge records keep the grade under GRADEAVG.
		values.put(DbConnect.GRADE, value(type != 3 ? "GRADE" : "GRADEAVG", ""));
		values.put(DbConnect.DESCRIPTION, value("INTRO", intent.getStringExtra("discribe")));
		values.put(DbConnect.ADDRESS, value(type != 3 ? "ADDR" : "ADDRESS", intent
				.getStringExtra("address")));
		values.put(DbConnect.LATITUDE, value("COORDINATE_LATITUDE", intent
				.getStringExtra("myLat")));
		values.put(DbConnect.LONGITUDE, value("COORDINATE_LONGITUDE", intent
				.getStringExtra("myLon")));
		values.put(DbConnect.PRICE, value("COST", intent.getStringExtra("price")));
		values.put(DbConnect.TEL, value(type != 3 ? "TEL" : "PHONE", intent
				.getStringExtra("tel")));
		// Without a coupon the column is left unset rather than written as 0.
		if (couponItem != null)
			values.put(DbConnect.HAS_COUPON, 1);
		values.put(DbConnect.IS_FAVORITE, isFavorite);
		values.put(DbConnect.REG_DATE, System.currentTimeMillis());
		values.put(DbConnect.LANGUAGE, getString(R.string.language));

		DbConnect dbCon = new DbConnect(context);
		dbCon.open();
		// Always inserts a new row; no existing row is updated.
		dbCon.insert(DbConnect.TABLE, values);
		dbCon.close();
	}

	boolean isFavorite() {
		DbConnect dbCon = new DbConnect(context);
		dbCon.open();
		// select는 끝나면 스스로 닫는다.
		boolean favorite = dbCon.select(2, detailCode).size() > 0;
		dbCon.close();
		return favorite;
	}

	void deleteFavorite() {
		DbConnect dbCon = new DbConnect(context);
		dbCon.open();
		// Only rows flagged as favorites are removed, so recently viewed rows for the same code
		// stay; the code is passed as a bound argument.
		dbCon.delete(DbConnect.TABLE, DbConnect.IS_FAVORITE + " = 1 AND " + DbConnect.DETAIL_CODE + " = ?",
				new String[] { detailCode });
		dbCon.close();
	}

	/**
	 * ActivityMoreBasic에 보낼 값: 종류별 arr_basic_detail_* 키의 값으로, detail_label_* 이름과
	 * 같은 순서다. 0번은 장소 이름.
	 */
	String[] basicValues(int keysId) {
		String[] keys = getResources().getStringArray(keysId);
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			values[i] = value(keys[i], "");
		// Index 0 is replaced by the title whatever the first key is, e.g. keys {NAME, ADDR} give
		// {title, the address or ""}.
		values[0] = title;
		return values;
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.btn_photo:
			it = new Intent(context, ImageListActivity.class);
			it.putExtra("detailCode", detailCode);
			it.putExtra("urlList", urlList);
			it.putExtra("type", type);
			it.putExtra("title", title);
			it.putExtra("sector", sector);
			startActivity(it);
			break;
		case R.id.btn_nav:
			try {
				it = new Intent(context, CurrentLocToSpecLoc.class);
				// A missing or non-numeric coordinate makes parseDouble throw, so no navigation
				// screen opens and the error is only logged.
				it.putExtra("lat", Double.parseDouble(value("COORDINATE_LATITUDE", "")));
				it.putExtra("lon", Double.parseDouble(value("COORDINATE_LONGITUDE", "")));
				it.putExtra("type", type);
				startActivity(it);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_tel:
			// ACTION_DIAL opens the dialer with the number filled in and places no call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ value(type != 3 ? "TEL" : "PHONE", intent.getStringExtra("tel")))));
			break;
		case R.id.btn_favorite:
			// The database is changed first, then the flag and button flip, and the message
			// describes the new state.
			if (isFavorite)
				deleteFavorite();
			else
				saveItem(1);
			isFavorite = !isFavorite;
			v.setSelected(isFavorite);
			Toast.makeText(context, isFavorite ? R.string.add_favorite
					: R.string.del_favorite, Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_btn:
			new AlertDialog.Builder(context).setTitle(R.string.share_descript)
					.setItems(R.array.share_pop_array,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent share = new Intent(context, SNSnEmailShared.class);
									// which is the chosen row of share_pop_array, so that array
									// must have at most three entries.
									share.putExtra("share_type", SHARE_TYPE[which]);
									share.putExtra("type", type);
									startActivity(share);
								}
							}).show();
			break;
		case R.id.btn_more_or:
			// 숙소는 호텔(첫 숙소 분류)과 그 밖의 숙소가 다른 이름표를 쓴다.
			int detailType = type;
			if (type == 3 && !Arrays.asList(CmsDataSet.HOT_CATE_ALL[1]).contains(
					item.sector.get("CATEGORY_CODE")))
				detailType = 4;
			int[] keysIds = { R.array.arr_basic_detail_taste, R.array.arr_basic_detail_see,
					R.array.arr_basic_detail_favorite, R.array.arr_basic_detail_lodge };
			it = new Intent(context, ActivityMoreBasic.class);
			it.putExtra("CONTENT", value("INTRO", ""));
			it.putExtra("PHONE", value(type != 3 ? "TEL" : "PHONE", intent.getStringExtra("tel")));
			it.putExtra("DETAIL_TYPE", detailType);
			it.putExtra("INPUT_ARRAY", basicValues(keysIds[type]));
			// The first photo URL, or null when the place has none.
			it.putExtra("IMAGE_URL", urlList.size() > 0 ? urlList.get(0) : null);
			it.putExtra("TYPE", type);
			startActivity(it);
			break;
		case R.id.eval_btn_more_or:
			it = new Intent(context, ActivityMoreEval.class);
			it.putExtra("TYPE", type);
			it.putExtra("key", 0);
			it.putExtra("LODGE_CODE", detailCode);
			it.putExtra("title", title);
			startActivity(it);
			break;
		case R.id.write_appraisal:
			it = new Intent(context, ActivityMoreEvalWrite.class);
			it.putExtra("type", type);
			it.putExtra("title", title);
			it.putExtra("detailCode", detailCode);
			startActivity(it);
			break;
		case R.id.layout_coupon_detail:
			it = new Intent(context, ActivityCouponDetail.class);
			it.putExtra("DETAIL_CODE", detailCode);
			it.putExtra("TYPE", type);
			it.putExtra("IMAGE", (Bitmap) intent.getParcelableExtra("image"));
			// In download mode the coupon, detail records and images go along as extras together
			// with the DownMode flag.
			if (downMode) {
				it.putExtra("DownMode", true);
				it.putExtra("Coupon", couponItem);
				it.putParcelableArrayListExtra("Detail", dataList);
				it.putParcelableArrayListExtra("Images", imageList);
			}
			startActivity(it);
			break;
		}
	}
}
