/*
 * Sets up the region map for one kind. When a region is tapped, it fetches that region's first
 * list page in a background task, saves it to a private file and opens ActivityList on it. The
 * kind from the intent picks the title images, the title text and the feed: kind 3 uses the lodge
 * list and the other kinds the travel info list. A region's index is both its button's slot in arr
 * and its entry in the sector name arrays. Other screens share the static title arrays, indexed by
 * kind.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LBSUtil;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Region map (packages 0 and 1): each region button map01..map08 opens that region's list for the
 * kind in "type", the same way ActivityAreaList does. The statics give every list and detail screen
 * its title background and icon by kind: 0 food, 1 sights, 2 fun, 3 lodging, 4 the rest.
 */
public class ActivityAreaMap extends Activity implements View.OnClickListener {

	/**
	 * Indexed by kind 0 to 4, both here and by other screens that show the same header.
	 */
	public static int[] map_title = { R.drawable.tt_or, R.drawable.tt_gr, R.drawable.tt_bl,
			R.drawable.tt_pp, R.drawable.tt_pk };
	public static int[] map_title_icon = { R.drawable.ico_menu01_s, R.drawable.ico_menu02_s,
			R.drawable.ico_menu03_s, R.drawable.ico_menu04_s, R.drawable.ico_menu05_s };

	/**
	 * Region buttons in sector order: button i stands for sector i.
	 */
	int[] arr = { R.id.map01, R.id.map02, R.id.map03, R.id.map04, R.id.map05, R.id.map06,
			R.id.map07, R.id.map08 };

	Context context;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_area_map);

		// Defaults to 0, and it must be 0 to 4 to index the title arrays.
		type = getIntent().getIntExtra("type", 0);
		((ImageView) findViewById(R.id.title)).setBackgroundResource(map_title[type]);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(map_title_icon[type]);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getResources().getStringArray(R.array.arr_menu_text)[type]);
		// The select prompt is appended after the kind's name.
		title.append(" " + getString(R.string.select));

		new InitLayout(context, this);

		for (int i = 0; i < arr.length; i++) {
			TextView region = (TextView) findViewById(arr[i]);
			// Buttons beyond the number of sectors are hidden, so the map never offers more
			// regions than there are sector names.
			if (i < CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector.length)
				region.setText(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[i]);
			else
				region.setVisibility(View.GONE);
			region.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped button's index in arr is passed to the task as the sector index.
		for (int i = 0; i < arr.length; i++) {
			if (v.getId() == arr[i])
				new GetSector().execute(i);
		}
	}

	/**
	 * Saves the region's first list page as list_<type>_<sector>.xml, which ActivityList reads on
	 * its first load, and opens ActivityList on that region.
	 */
	class GetSector extends AsyncTask<Integer, Void, Boolean> {
		MyProgressDialog progressDialog;
		int area;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			area = params[0];
			// The CMS name, not the display name, identifies the region in the request and in the
			// file name.
			String sectorName = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[area];
			CMSDataManager cmsDM = new CMSDataManager();
			InputStream in;
			// Kind 3 uses the lodge list, which also takes a string that LBSUtil builds from the
			// same position.
			if (type != 3)
				in = cmsDM.getTravelInfoList(1, CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, CmsDataSet.MainViewType_ALL[type],
						CmsDataSet.DEFAULT_ALL, false, cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[1], ActivityMain.lat, ActivityMain.lon, sectorName);
			else
				in = cmsDM.getLodgeList(1, CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, CmsDataSet.DEFAULT_ALL, false,
						cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[1], ActivityMain.lat, ActivityMain.lon, sectorName,
						new LBSUtil(context).LBSEncryptString(ActivityMain.lat, ActivityMain.lon));
			// A null stream means the fetch failed. false leads to the network error toast, and no
			// screen opens.
			if (in == null)
				return false;
			try {
				// The slash is removed because openFileOutput takes no path separators. Example:
				// kind 1 and "A/B" give list_1_AB.xml.
				FileOutputStream fos = openFileOutput("list_" + type + "_" + sectorName.replace("/", "") + ".xml", MODE_PRIVATE);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
					fos.write(buf, 0, n);
				in.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean state) {
			// The dialog is closed before either outcome.
			progressDialog.dismiss();
			if (state) {
				Intent intent = new Intent(context, ActivityList.class);
				intent.putExtra("type", type);
				intent.putExtra("area", area);
				// The position the page was fetched for goes along to ActivityList.
				intent.putExtra("myLat", ActivityMain.lat);
				intent.putExtra("myLon", ActivityMain.lon);
				startActivity(intent);
			} else {
				Toast.makeText(context, getString(R.string.internet_check_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
