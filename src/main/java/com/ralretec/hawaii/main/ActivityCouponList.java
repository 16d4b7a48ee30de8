/*
 * Lists the coupon places of one menu type and lets the user narrow them by region. onCreate reads
 * the extras and parses the locally saved listCoupon_<type>.xml into allData, then initSector
 * builds the region spinner whose selection drives setList. sectorNames and the spinner captions
 * are filled in the same order, so a spinner position maps straight to a sector name. Tapping a
 * row runs GetCouponDetail, which saves that place's detail XML to private storage before opening
 * the coupon detail screen.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import giil.xml.Element;

/**
 * 한 종류(TYPE)의 쿠폰 목록. ActivityCoupon이 직전에 저장한 listCoupon_<TYPE>.xml을 읽고,
 * sectorData에서 쿠폰이 있는 지역만 골라 지역 선택에 넣는다. 줄을 누르면 그 장소의 상세를
 * detailInfo_<code>.xml로 받아 ActivityCouponDetail을 연다.
 */
public class ActivityCouponList extends Activity {

	Context context;
	Activity activity;
	/**
	 * Menu index from the TYPE extra: it indexes arr_menu_text for the title and chooses the
	 * detail request, where 3 uses the lodge call.
	 */
	int type;
	/**
	 * Default to ActivityMain's static position when the caller sends none; both are handed to
	 * every list adapter.
	 */
	double lat, lon;
	/**
	 * Maps a region's visible name, upper-cased, to its coupon count, with a totalCount entry; it
	 * is null when the extra is missing.
	 */
	HashMap<String, Integer> sectorData;
	ListView myListview;
	CustomListAdapterDetail adapter;
	/** 파일의 쿠폰 장소 전체 */
	ArrayList<XmlData> allData = new ArrayList<XmlData>();
	/** 지역 선택 줄의 지역 CMS 이름 (0번은 전체: null) */
	ArrayList<String> sectorNames = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_coupon_list);

		Intent intent = getIntent();
		type = intent.getIntExtra("TYPE", 0);
		lat = intent.getDoubleExtra("myLat", ActivityMain.lat);
		lon = intent.getDoubleExtra("myLon", ActivityMain.lon);
		// The cast is unchecked, hence the annotation on onCreate; a missing extra leaves null,
		// which initSector handles.
		sectorData = (HashMap<String, Integer>) intent.getSerializableExtra("sectorData");

		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_coupon);
		((TextView) findViewById(R.id.title_text)).setText(getString(R.string.coupon)
				+ " - " + getResources().getStringArray(R.array.arr_menu_text)[type]);
		new InitLayout(context, activity);

		myListview = (ListView) findViewById(R.id.list_listview);
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new GetCouponDetail().execute(position);
			}
		});

		// A missing file is only logged: allData keeps its empty list, the list shows no rows, and
		// the spinner is still built.
		try {
			XmlDomParser parser = new XmlDomParser();
			Element root = parser.getRoot(parser.parsing(openFileInput("listCoupon_" + type
					+ ".xml")));
			// When getRoot gives null, allData keeps its empty initial list.
			if (root != null)
				allData = parser.getBasicData(root);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		initSector();
	}

	/**
	 * 전체 + 쿠폰이 있는 지역. sectorData는 지역을 보이는 이름(대문자)으로 세고, 목록 항목의 SECTOR는
	 * CMS 이름이다 (CmsDataSet의 두 지역 이름 배열은 같은 순서).
	 */
	void initSector() {
		ArrayList<String> captions = new ArrayList<String>();
		// Position 0 is the all entry, and its null name makes setList skip filtering.
		sectorNames.add(null);
		// The all caption prefers the server's totalCount and falls back to the number of parsed
		// places, e.g. no map and 7 places gives "(7)".
		Integer total = sectorData != null ? sectorData.get("totalCount") : null;
		captions.add(getString(R.string.all) + " (" + (total != null ? total : allData.size())
				+ ")");
		String[] sectors = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector;
		// Without sectorData only the all entry exists. Each region is looked up by its name
		// upper-cased, and a missing or zero count skips it, e.g. counts {A:2, B:0} add only A.
		// The CMS name at the same index goes into sectorNames so it stays aligned with captions.
		for (int i = 0; sectorData != null && i < sectors.length; i++) {
			Integer count = sectorData.get(sectors[i].toUpperCase());
			if (count != null && count > 0) {
				sectorNames.add(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[i]);
				captions.add(sectors[i] + " (" + count + ")");
			}
		}
		ArrayAdapter<String> sectorAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, captions);
		sectorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.list_category);
		spinner.setPrompt(getString(R.string.category_select));
		spinner.setAdapter(sectorAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setList(sectorNames.get(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Shows every place at once instead of waiting for the spinner's first callback.
		setList(null);
	}

	/** 한 지역(CMS 이름, null이면 전체)의 쿠폰 장소를 보인다. */
	void setList(String sectorName) {
		ArrayList<XmlData> list = new ArrayList<XmlData>();
		for (int i = 0; i < allData.size(); i++) {
			// Names are compared ignoring case; a place without SECTOR never matches a region but
			// always shows under all.
			if (sectorName == null || sectorName.equalsIgnoreCase(allData.get(i).sector.get("SECTOR")))
				list.add(allData.get(i));
		}
		// A new adapter is made per filter, and GetCouponDetail reads from whichever adapter is
		// current, so row positions always refer to the filtered list.
		adapter = new CustomListAdapterDetail(this, R.layout.detail_title, list, type, 0,
				handler, lat, lon);
		myListview.setAdapter(adapter);
		myListview.setDivider(getResources().getDrawable(R.drawable.top_line));
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Redraws the visible rows in place without replacing the adapter; the null check
			// covers a message that arrives before onCreate has set the field.
			if (myListview != null)
				myListview.invalidateViews();
			super.handleMessage(msg);
		}
	};

	/**
	 * 장소의 상세(쿠폰 포함)를 detailInfo_<code>.xml에 받고 ActivityCouponDetail을 연다.
	 */
	class GetCouponDetail extends AsyncTask<Integer, Void, Boolean> {
		MyProgressDialog progressDialog;
		String code;
		Bitmap image;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(Integer... position) {
			// The code and row image are kept in fields because onPostExecute passes them on; on
			// this adapter getItem returns the row's Bitmap.
			code = adapter.getDetailCode(position[0]);
			image = (Bitmap) adapter.getItem(position[0]);
			CMSDataManager cmsDM = new CMSDataManager();
			// Type 3 takes the lodge detail request, every other type the travel-info request; a
			// null stream counts as a failed download.
			InputStream in = (type != 3) ? cmsDM.getTravelInfoDetail(code) : cmsDM
					.getLodgeDetail(code);
			if (in == null)
				return false;
			try {
				BufferedInputStream bis = new BufferedInputStream(in);
				// Saved under the code that ActivityCouponDetail gets as DETAIL_CODE; MODE_PRIVATE
				// replaces any earlier copy with the same name.
				FileOutputStream fos = openFileOutput("detailInfo_" + code + ".xml",
						MODE_PRIVATE);
				int c;
				// Copies one byte per call, and the buffered input keeps each call from reading
				// the underlying stream directly.
				while ((c = bis.read()) != -1)
					fos.write(c);
				bis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed before either outcome is handled, so the dialog never stays up after the
			// task ends.
			progressDialog.dismiss();
			if (result) {
				Intent intent = new Intent(context, ActivityCouponDetail.class);
				intent.putExtra("DETAIL_CODE", code);
				intent.putExtra("TYPE", type);
				// The row's picture goes along as a Parcelable extra, so the detail screen gets
				// the same picture the row showed.
				intent.putExtra("IMAGE", image);
				startActivity(intent);
			} else {
				// Every failure, a null stream or an IOException, gives the same internet error
				// message.
				Toast.makeText(context, R.string.internet_check_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
