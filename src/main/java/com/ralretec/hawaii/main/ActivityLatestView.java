/*
 * Lists places stored in the local database through DbConnect and opens ActivityDetailView for a
 * tapped row. The "to" extra, read in init, picks both the title text and the value passed to
 * dbCon.select. The database connection is opened in onCreate and closed in onDestroy. A tap
 * converts the row's XmlData into a 14-slot string array and reads the distance text shown in the
 * row. It then forwards these with the row bitmap, with no network check before opening the detail
 * screen.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.utill.DbConnect;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLatestView extends Activity {

	DbConnect dbCon;
	ListView myListview;
	CustomListAdapterDetail adapter;
	ArrayList<XmlData> m_xmlData;
	String Data;
	String distance;
	Activity activity;
	Context context;

	/**
	 * From the "to" extra, default 0; 0 titles the screen as latest views and any other value as
	 * favorites, and the same value selects the rows.
	 */
	public int choicdDb;

	int count = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		setContentView(R.layout.activity_latest_view);
		// Order matters: init needs the content view set, and it must set choicdDb before
		// getNewList queries with it.
		init();
		new InitLayout(context, activity);
		myListview = (ListView) findViewById(R.id.list_listview);

		dbCon = new DbConnect(context);
		// Opened before getNewList, which queries at once; closed again in onDestroy.
		dbCon.open();
		
		
		getNewList(Data, count);

		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {

				// The adapter's item at a position is that row's Bitmap.
				Bitmap image = (Bitmap) adapter.getItem(position);
				String[] getViewData = StringArrayData(position);

				TextView ds = (TextView) view.findViewById(R.id.distance);
				// Read from the row as displayed and kept in the distance field, which
				// moveActivity puts into the Intent, so it has to be assigned first.
				distance = (String) ds.getText();

				moveActivity(image, getViewData); // 디테일

			}
		});

	}

	public void onDestroy() {

		super.onDestroy();
		if (dbCon != null) {
			// The null check covers a destroy before onCreate created the connection.
			dbCon.close();
		}
	}

	public void init() {

		choicdDb = getIntent().getIntExtra("to", 0);

		ImageView map_title_image = (ImageView) findViewById(R.id.title);
		ImageView map_title_icon_image = (ImageView) findViewById(R.id.title_icon);
		TextView map_title_text = (TextView) findViewById(R.id.title_text);
		map_title_text.setText((choicdDb == 0)?getString(R.string.latest_view):getString(R.string.setting_favorite));

		map_title_image.setBackgroundResource(R.drawable.tt_pk);
		map_title_icon_image.setBackgroundResource(R.drawable.ico_search);

		map_title_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

	}

	public void getNewList(String searchTxt, int NumberOfList) {

		// Replaces m_xmlData, which StringArrayData indexes by list position, so it must match the
		// adapter's row order.
		m_xmlData  = dbCon.select(choicdDb,"");

		adapter = new CustomListAdapterDetail(this, R.layout.detail_title,
				m_xmlData, 0, 0,handler, ActivityMain.lat, ActivityMain.lon);
		myListview.setAdapter(adapter);
		myListview.setSmoothScrollbarEnabled(true);
		myListview.setDivider(getResources().getDrawable(R.drawable.top_line));

	}

	/**
	 * Given to the adapter; each message it sends triggers invalidateViews so visible rows redraw,
	 * and the null check covers a message arriving before the list view is set.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (myListview != null)

				myListview.invalidateViews();

			super.handleMessage(msg);
		}
	};

	// View data
	public String[] StringArrayData(int position) {
		XmlData xmlData = m_xmlData.get(position);
		HashMap<String, String> _sector = xmlData.sector;
		String[] StringArrayData = new String[14];

		// Data Value
		// 0 : DATA_CODE
		// 1 : view type
		// 2 : MULTIMEDIA_URL
		// 3 : NAME
		// 4 : GRADE
		// 5 : INTRO
		// 6 : ADDRESS
		// 7 : POSITION_X
		// 8 : POSITION_Y
		// 9 : PRICE
		// 10 : PHONE
		// 11 : COUPON
		// 12 : mtia_url_seq
		// 13 : mtia_seq

		CMSDataManager cmsDM = new CMSDataManager();

		StringArrayData[0] = _sector.get("DATA_CODE");
		StringArrayData[1] = cmsDM.getMainViewTypeFromCode(_sector
				.get("DATA_CODE")) + "";
		StringArrayData[2] = _sector.get("MULTIMEDIA_URL");
		StringArrayData[3] = _sector.get("NAME"); // name
		// A missing GRADE becomes "" instead of null.
		StringArrayData[4] = (_sector.get("GRADE") != null) ? _sector
				.get("GRADE") : ""; // grade
		StringArrayData[5] = _sector.get("INTRO");
		StringArrayData[6] = _sector.get("ADDR"); // address
		StringArrayData[7] = _sector.get("COORDINATE_LATITUDE"); // position_x
		StringArrayData[8] = _sector.get("COORDINATE_LONGITUDE"); // position_y
		StringArrayData[9] = _sector.get("COST"); // price
		StringArrayData[10] = _sector.get("TEL"); // phone
		String strCoupon = _sector.get("COUPON_CODE");
		// Any non-empty COUPON_CODE, such as "C10", becomes "1"; a null or empty one becomes "".
		StringArrayData[11] = (strCoupon == null || strCoupon.equals("")) ? ""
				: "1"; // coupon
		// Both sequence slots are always "0".
		StringArrayData[12] = 0 + ""; // mtia_url_seq
		StringArrayData[13] = 0 + ""; // mtia_seq
		return StringArrayData;

	}

	public void moveActivity(Bitmap image, String[] getXmlData) { // 디테일

		// Only slots 0, 1, 3, 5, 7, 8 and 9 are forwarded, with slot 1 parsed back into an int for
		// the type extra.
		Intent intent = new Intent(context, ActivityDetailView.class);

		// Data
		// 0 : DATA_CODE
		// 1 : view type
		// 2 : MULTIMEDIA_URL
		// 3 : NAME
		// 4 : GRADE
		// 5 : INTRO
		// 6 : ADDRESS
		// 7 : POSITION_X
		// 8 : POSITION_Y
		// 9 : PRICE
		// 10 : PHONE
		// 11 : COUPON
		// 12 : mtia_url_seq
		// 13 : mtia_seq

		int type = Integer.parseInt(getXmlData[1]);

		intent.putExtra("image", image);
		intent.putExtra("type", type);
		intent.putExtra("detailCode", getXmlData[0]);
		intent.putExtra("searchTxt", getXmlData[3]);
		// The place's own latitude and longitude go into myLat and myLon.
		intent.putExtra("myLat", getXmlData[7]);
		intent.putExtra("myLon", getXmlData[8]);
		// NAME fills both title and searchTxt.
		intent.putExtra("title", getXmlData[3]);
		intent.putExtra("distance", distance);
		intent.putExtra("price", getXmlData[9]);
		intent.putExtra("discribe", getXmlData[5]);

		startActivity(intent);
	}

}
