/*
 * Lists the sectors of one category (the "type" extra) grouped under area headers, each row
 * carrying the count found in the sector maps passed under "datas_main". The grouping comes from
 * runs of equal names in the wide-area array, and rows are taken in the same order from the sector
 * arrays. Tapping a row with a nonzero count runs GetSector. GetSector downloads that sector's
 * list into a private file and then opens ActivityList with the type, sector index, location and
 * count. Sector names and indices move between the display and CMS arrays through the two position
 * lookups.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.SeparatedListAdapter;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LBSUtil;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityAreaList extends Activity {
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	// 리스트뷰 항목 구현
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		return item;
	}

	// 컬러 변수
	TypedArray colors;

	Context context;
	Activity activity;
	int type;
	double lat;
	double lon;

	/**
	 * Each XmlData's sector map links upper-case sector names to count strings read by
	 * getSectorCount; null means every count is "0".
	 */
	private ArrayList<XmlData> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_area_list);

		initvalue();

		// 상단 버튼
		new InitLayout(context, activity);

		// 리소스 가져오기
		Resources res = getResources();
		colors = res.obtainTypedArray(R.array.type_four_kinds);

		// 섹션드 어뎁터 객체 생성하기
		final SeparatedListAdapter adapter = new SeparatedListAdapter(context, R.layout.list_item, R.layout.list_header, colors.getColor(type, 0));

		// Splits the wide-area names into runs of equal neighbours: ["A","A","B"] gives names [A,
		// B] and run lengths [2, 1]. It reads areaDong[0] first, so the array needs at least one
		// entry.
		String[] areaDong = CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide;
		ArrayList<String> localAreaName = new ArrayList<String>();
		ArrayList<Integer> localAreaPosition = new ArrayList<Integer>();
		int localPos = 0;
		localAreaName.add(areaDong[0]);
		for (int k = 0; k < areaDong.length; k++) {
			if (k < areaDong.length - 1) {
				if (!areaDong[k].equals(areaDong[k + 1])) {
					localAreaPosition.add(localPos + 1);
					localPos = 0;
					localAreaName.add(areaDong[k + 1]);
				} else {
					localPos += 1;
				}
			} else {
				localAreaPosition.add(localPos + 1);
			}
		}
		// totalPosition is where the next run starts, so sector j is shown under the area at
		// SectorAreaWide[j]; the sector arrays must line up with it entry for entry.
		int totalPosition = 0;
		for (int i = 0; i < localAreaName.size(); i++) {
			int divide = localAreaPosition.get(i);
			List<Map<String, ?>> listData = new LinkedList<Map<String, ?>>();
			ArrayList<String> arrSector = new ArrayList<String>();
			for (int j = totalPosition; j < divide + totalPosition; j++) {
				arrSector.add(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[j]);
				listData.add(createItem(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[j], " (" + getSectorCount(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[j]) + ")"));
			}
			totalPosition = totalPosition + divide;
			adapter.addSection(localAreaName.get(i), new SimpleAdapter(context, listData, R.layout.list_item, new String[] { ITEM_TITLE, ITEM_CAPTION },
					new int[] { R.id.list_item_title, R.id.list_item_sub }));
		}

		// 리스트 선택시 에 대한 배경 selector
		int[] selectorId = new int[] { R.drawable.selector_eat, R.drawable.selector_see, R.drawable.selector_favorite, R.drawable.selector_lodge };

		ListView list = (ListView) findViewById(R.id.area_listview);
		
		try {
			// A type outside 0–3 throws ArrayIndexOutOfBoundsException, which is caught so that
			// the list keeps its default selector.
			list.setSelector(selectorId[type]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		list.setSmoothScrollbarEnabled(true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, ?> data = (Map<String, ?>) adapter.getItem(position);

				ToLog.ToLog("sy", "position:" + position + " id:" + id + " adapter.getItem(position)" + data.get(ITEM_TITLE));
				String count = data.get(ITEM_CAPTION).toString();
				// The caption " (0)" marks a sector with no entries; it is matched as text exactly
				// as createItem built it.
				if (count == null || count.equalsIgnoreCase(" (0)")) {
					Toast.makeText(context, getString(R.string.olleh_no_type), Toast.LENGTH_SHORT).show();
				} else {
					new GetSector().execute(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[getDisplaySectorPosition(data.get(ITEM_TITLE).toString())]);
				}
			}
		});

	}

	/**
	 * Looks up the upper-cased name in each item's sector map in order, and the first hit wins
	 * because the loop breaks at the next pass. If the name is not found or items is null, it
	 * returns "0".
	 */
	private String getSectorCount(String sector) {
		String count = null;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (count != null)
					break;
				@SuppressWarnings("rawtypes")
				HashMap map = items.get(i).sector;
				if (map.containsKey(sector.toUpperCase())) {
					count = (String) map.get(sector.toUpperCase());

				}
				ToLog.ToLog("sy", "sector[pos]:: " + sector + "map.get(sector[pos])::  " + (String) map.get(sector));
			}
			if (count == null) {
				count = "0";
			}
			return count;
		} else {
			return "0";
		}

	}

	/**
	 * Must run before InitLayout and the adapter setup, because type picks the title, color and
	 * selector. The location is copied from ActivityMain's static fields.
	 */
	private void initvalue() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		lat = ActivityMain.lat;
		lon = ActivityMain.lon;
		items = intent.getParcelableArrayListExtra("datas_main");
		setImageTitle(type);
	}

	/**
	 * key indexes the map title arrays of ActivityAreaMap and arr_menu_text, so it must be valid
	 * for each of them.
	 */
	private void setImageTitle(int key) {
		ImageView map_title_image = (ImageView) findViewById(R.id.map_title).findViewById(R.id.title);
		ImageView map_title_icon_image = (ImageView) findViewById(R.id.map_title).findViewById(R.id.title_icon);
		TextView map_title_text = (TextView) findViewById(R.id.map_title).findViewById(R.id.title_text);
		map_title_image.setBackgroundResource(ActivityAreaMap.map_title[key]);
		map_title_icon_image.setBackgroundResource(ActivityAreaMap.map_title_icon[key]);
		String[] area = getResources().getStringArray(R.array.arr_menu_text);
		map_title_text.setText(area[key]);
		map_title_text.append(" " + getString(R.string.select));
	}

	/**
	 * Copies byte by byte until end of stream. Neither stream is closed here.
	 */
	public void writeFile(InputStream in, OutputStream out) throws IOException {

		while (true) {
			int c = in.read();
			if (c == -1)
				break;
			out.write(c);
		}
		out.flush();
		return;
	}

	/**
	 * Returns the index of the name in the CMS-name array. A name that is not found also returns
	 * 0, the same as the first entry.
	 */
	private int getSectorPosition(String sector) {
		int position = 0;
		for (int i = 0; i < CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName.length; i++) {
			if (CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[i].equals(sector)) {
				position = i;
				return position;
			}
		}
		return position;
	}

	/**
	 * Maps a shown title back to its array index, returning 0 when the title is not found. The
	 * CMS-name array at that index gives the service name.
	 */
	private int getDisplaySectorPosition(String sector) {
		int position = 0;
		for (int i = 0; i < CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector.length; i++) {
			if (CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[i].equals(sector)) {
				position = i;
				return position;
			}
		}
		
		return position;
	}

	/**
	 * Shows a progress dialog, fetches the sector list on a worker thread and saves it to a file,
	 * then opens ActivityList on success or shows a connection error toast.
	 */
	class GetSector extends AsyncTask<String, Void, Boolean> {
		CMSDataManager cmsDM;
		CMSParser cmsParser;
		InputStream in;
		String sectorName;
		String fixed_sectorName;
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		// 작업 스레드
		@Override
		protected Boolean doInBackground(String... params) {
			cmsDM = new CMSDataManager();
			cmsParser = new CMSParser("");
			sectorName = params[0];
			// Type 3 uses the lodging query, which also sends the location encrypted by LBSUtil;
			// the others query travel info filtered by MainViewType_ALL[type]. Both ask for page 1
			// with ordering option 1.
			if (type != 3) {
				Log.i("cebu", "jwjwjwjw HANA_TOUR_DATA_MANAGER_Sector::: " + sectorName);
				in = cmsDM.getTravelInfoList(1, CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, CmsDataSet.MainViewType_ALL[type], CmsDataSet.DEFAULT_ALL, false, cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[1], lat,
						lon, sectorName);
			} else {
				in = cmsDM.getLodgeList(1, CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, CmsDataSet.DEFAULT_ALL, false, cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[1], lat, lon, sectorName,
						new LBSUtil(context).LBSEncryptString(lat, lon));
			}
			// A null stream means the request gave nothing, and onPostExecute shows the error
			// toast.
			if (in == null) {
				return false;
			} else {
				try {
					BufferedInputStream bis = new BufferedInputStream(in);
					// MODE_PRIVATE overwrites the file. Slashes are dropped from the name, so type
					// 1 with "A/B" gives "list_1_AB.xml".
					FileOutputStream fos = openFileOutput("list_" + type + "_" + sectorName.replace("/", "") + ".xml", MODE_PRIVATE);
					writeFile(bis, fos);
					bis.close();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean state) {
			progressDialog.dismiss();
			if (state) {
				// "area" is the index in the CMS-name array, and "totalCount" is the count string
				// from getSectorCount, both looked up from the CMS name passed to execute.
				Intent intent = new Intent(context, ActivityList.class);
				intent.putExtra("type", type);
				intent.putExtra("area", getSectorPosition(sectorName));
				intent.putExtra("myLat", lat);
				intent.putExtra("myLon", lon);
				intent.putExtra("totalCount", getSectorCount(sectorName));
				startActivity(intent);
			} else {
				Toast.makeText(context, getString(R.string.internet_check_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
