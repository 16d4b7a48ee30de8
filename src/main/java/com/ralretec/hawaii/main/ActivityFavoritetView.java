/*
 * Shows a list of places stored in the local database through DbConnect, titled as latest views or
 * favorites according to the "to" extra, and opens ActivityDetailView for a tapped row. onCreate
 * sets the layout, then runs init to read the extra and set the title bar, then opens the database
 * and builds the adapter. The database stays open until onDestroy closes it. A tap first checks
 * the network. It then turns the row's XmlData into a 14-slot string array and forwards selected
 * slots, the row's bitmap and its shown distance in an Intent.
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
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.utill.DbConnect;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MobielStateChecker;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFavoritetView extends Activity {

	DbConnect dbCon;
	ListView myListview;
	CustomListAdapterDetail adapter;
	ArrayList<XmlData> m_xmlData;
	String Data;
	String distance;
	Activity activity;
	Context context;

	/**
	 * Set from the "to" extra in init and passed to dbCon.select; 0 gives the latest-view title,
	 * any other value the favorite title.
	 */
	public int choicdDb;

	int count = 6;
	/**
	 * Passed to the adapter as its sector argument; nothing here changes it from 0.
	 */
	int sector = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		setContentView(R.layout.activity_latest_view);
		// init must run after setContentView, because it looks up title views, and before
		// getNewList, because the list query uses choicdDb.
		init();
		new InitLayout(context, activity);
		myListview = (ListView) findViewById(R.id.list_listview);

		dbCon = new DbConnect(context);
		dbCon.open();
		getNewList(Data, count);

		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {

				MobielStateChecker mCheck = new MobielStateChecker(context);
				// Without a connection the detail screen is not opened; only a toast is shown.
				if (mCheck.isAvaiable()) {

					Bitmap image = (Bitmap) adapter.getItem(position);
					String[] getViewData = StringArrayData(position);

					TextView ds = (TextView) view.findViewById(R.id.distance);
					// Kept in a field rather than passed as an argument, so it must be assigned
					// before moveActivity reads it.
					distance = (String) ds.getText();

					moveActivity(image, getViewData);
				} else {
					Toast.makeText(context,
							getString(R.string.internet_check_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void onDestroy() {
		super.onDestroy();
		if (dbCon != null) {
			// Closes the connection opened in onCreate; the null check covers a destroy before the
			// connection was created.
			dbCon.close();
		}
	}

	public void init() {
		choicdDb = getIntent().getIntExtra("to", 0);
		ImageView map_title_image = (ImageView) findViewById(R.id.title);
		ImageView map_title_icon_image = (ImageView) findViewById(R.id.title_icon);
		TextView map_title_text = (TextView) findViewById(R.id.title_text);
		map_title_text
				.setText((choicdDb == 0) ? getString(R.string.latest_view)
						: getString(R.string.setting_favorite));

		map_title_image.setBackgroundResource(R.drawable.tt_pk);
		map_title_icon_image.setBackgroundResource(R.drawable.ico_search);

		map_title_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

	}

	public void getNewList(String searchTxt, int NumberOfList) {
		// The data and adapter are rebuilt on each call, so the list reflects the database rows
		// for the current choicdDb.
		m_xmlData = dbCon.select(choicdDb, "");

		adapter = new CustomListAdapterDetail(this, R.layout.detail_title,
				m_xmlData, 0, sector, handler, ActivityMain.lat,
				ActivityMain.lon);
		myListview.setAdapter(adapter);
		myListview.setSmoothScrollbarEnabled(true);
		myListview.setDivider(getResources().getDrawable(R.drawable.top_line));
	}

	/**
	 * The adapter receives this handler; any message it sends makes the list redraw its visible
	 * rows.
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
		// Slots are filled by position; for example a missing GRADE gives slot 4 "", and a
		// COUPON_CODE of "A1" gives slot 11 "1".
		String[] StringArrayData = new String[14];

		CMSDataManager cmsDM = new CMSDataManager();

		StringArrayData[0] = _sector.get("DATA_CODE");
		StringArrayData[1] = cmsDM.getMainViewTypeFromCode(_sector
				.get("DATA_CODE")) + "";
		StringArrayData[2] = _sector.get("MULTIMEDIA_URL");
		StringArrayData[3] = _sector.get("NAME"); // name
		StringArrayData[4] = (_sector.get("GRADE") != null) ? _sector
				.get("GRADE") : ""; // grade
		StringArrayData[5] = _sector.get("INTRO");
		StringArrayData[6] = _sector.get("ADDR"); // address
		StringArrayData[7] = _sector.get("COORDINATE_LATITUDE"); // position_x
		StringArrayData[8] = _sector.get("COORDINATE_LONGITUDE"); // position_y
		StringArrayData[9] = _sector.get("COST"); // price
		StringArrayData[10] = _sector.get("TEL"); // phone
		String strCoupon = _sector.get("COUPON_CODE");
		StringArrayData[11] = (strCoupon == null || strCoupon.equals("")) ? ""
				: "1"; // coupon
		StringArrayData[12] = 0 + ""; // mtia_url_seq
		StringArrayData[13] = 0 + ""; // mtia_seq
		return StringArrayData;

	}

	public void moveActivity(Bitmap image, String[] getXmlData) { // 디테일

		Intent intent = new Intent(context, ActivityDetailView.class);

		// Slot 1 is the text StringArrayData built from getMainViewTypeFromCode, turned back into
		// the int "type" extra.
		int type = Integer.parseInt(getXmlData[1]);

		intent.putExtra("image", image);
		intent.putExtra("type", type);
		intent.putExtra("detailCode", getXmlData[0]);
		intent.putExtra("searchTxt", getXmlData[3]);
		// myLat and myLon carry the place's own coordinates, not the device's.
		intent.putExtra("myLat", getXmlData[7]);
		intent.putExtra("myLon", getXmlData[8]);
		// NAME is sent twice, as both title and searchTxt.
		intent.putExtra("title", getXmlData[3]);
		intent.putExtra("distance", distance);
		intent.putExtra("price", getXmlData[9]);
		intent.putExtra("discribe", getXmlData[5]);

		startActivity(intent);
	}

}
