/*
 * Shows a three-tab screen of saved items: the first two tabs list rows read from a local database
 * (query key 0 or 1) and open a detail screen on click, while the third fetches per-category
 * content counts from the CMS in the background and shows them as an icon menu. Switching tabs
 * closes the database connection, clears the header area and rebuilds the list; in the lite
 * package the third tab shows a market link and jumps back to the first tab. GetDetailInfo fills
 * the per-category XmlData lists that getDBImagesCount later picks by the clicked menu row, so the
 * menu must be loaded before one of its rows is clicked. getDBImagesCount counts downloaded items
 * per sector, stores the clicked row in the shared type field and opens the downloaded-data
 * screen.
 */
package com.ralretec.hawaii.downloaded;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.utill.DBDownloaded;
import com.ralretec.hawaii.utill.DBDownloadedImage;
import com.ralretec.hawaii.utill.DbConnect;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MarketLinker;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Document;
import giil.xml.ElemList;
import giil.xml.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own tab listener, registered in init; onTouch returns false, so it never consumes a
 * touch.
 */
public class MyPocketActivity extends Activity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	Context context;
	Activity activity;
	Resources res;
	ListView myListview;
	DbConnect dbCon;
	LinearLayout addInfoTop;
	RadioGroup mGroup;
	ImageView headerView;

	int[] arrIcon;
	String[] arrText;
	CustomListAdapterDetail adapter;

	/**
	 * Only ever 0 in this class; it is passed to the list adapter, and timeCheck's parameter of
	 * the same name shadows it.
	 */
	int sector = 0;
	/**
	 * Starts at 0 and is overwritten in getDBImagesCount with the clicked menu row index, so later
	 * getNewList and timeCheck calls see that row's value.
	 */
	int type;
	DBDownloadedImage mDBImages;
	ArrayList<String> dbImagesCount;
	/**
	 * Rows of the current first- or second-tab list, the same list the adapter was built from, so
	 * StringArrayData can index it by the clicked position.
	 */
	ArrayList<XmlData> m_xmlData;
	
	/**
	 * distance is copied from the clicked row's distance text just before moveActivity, which puts
	 * it into the intent.
	 */
	String resultParsing, distance;
	
	ArrayList<DataFormat.categoryData> guideCatData;
	ArrayList<DataFormat.guideCount> guideCntData;

	CMSDataManager cmsDM;
	CMSParser cmsParser;
	ArrayList<XmlData> mXmlData;
	/**
	 * guideXmlData and the four lists below are filled on the background thread by
	 * getGuideListCount and getSectorListCount, and read by getDBImagesCount by index: 0 food, 1
	 * see, 2 joy, 3 inn, 4 guide.
	 */
	ArrayList<XmlData> guideXmlData;
	ArrayList<XmlData> foodXmlData;
	ArrayList<XmlData> seeXmlData;
	ArrayList<XmlData> joyXmlData;
	ArrayList<XmlData> innXmlData;
	ArrayList<XmlData> timeXmlData;

	ArrayList<Integer> catCount;
	/**
	 * One count string per menu row: 5 entries when the tour guide is open, otherwise 4;
	 * IconicAdapter reads it by position.
	 */
	String[] resultDataCount;

	/**
	 * The list adapter is given this handler, and any message it receives redraws the visible rows
	 * of whichever list is showing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (myListview != null) {
				myListview.invalidateViews();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypocket);
		context = this;
		activity = this;
		res= getResources();
		
		init();

		
		new InitLayout(context, activity);
	}

	private void init() {
		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_menu09);
		imv_title_text.setText(getString(R.string.mypocket));

		mGroup = (RadioGroup) findViewById(R.id.mypocket_tab_group);
		mGroup.setOnCheckedChangeListener(this);
		addInfoTop = (LinearLayout) findViewById(R.id.layout_mypocket_empty);
		dbCon = new DbConnect(context);

		myListview = (ListView) findViewById(R.id.list_listview);
		// Shows the first tab's rows initially, matching the first tab as the starting tab.
		getNewList(0);

		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The same ListView holds a different adapter per tab, so the checked tab decides
				// how to read the clicked row.
				switch (mGroup.getCheckedRadioButtonId()) {
				case R.id.mypocket_tab_01:
					Bitmap image = (Bitmap) adapter.getItem(position);
					// The adapter item is cast to Bitmap and passed on as the image extra; the
					// text fields come from m_xmlData at the same position.
					String[] getViewData = StringArrayData(position);
					TextView ds = (TextView) view.findViewById(R.id.distance);
					distance = (String) ds.getText();

					moveActivity(image, getViewData);

					break;
				case R.id.mypocket_tab_02:
					Bitmap image2 = (Bitmap) adapter.getItem(position);
					String[] getViewData2 = StringArrayData(position);
					TextView ds2 = (TextView) view.findViewById(R.id.distance);
					distance = (String) ds2.getText();

					moveActivity(image2, getViewData2);
					break;
				case R.id.mypocket_tab_03:
					// Only the third argument is read, as the menu row index that doInBackground
					// parses into type; clicking row 2 sends "2" and opens the joy list.
					new getDBImagesCount().execute("", "",
							position + "");

					break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both database helpers may still be open, since tab changes and getDBImagesCount open
		// them at different times.
		if (dbCon != null)
			dbCon.close();
		if (mDBImages != null)
			mDBImages.close();
	}

	/**
	 * Flattens one saved row into a fixed 14-slot array that moveActivity reads by index: 0 code,
	 * 1 view type, 3 name, 5 intro, 7 and 8 coordinates, 9 cost, among others.
	 */
	public String[] StringArrayData(int position) {

		XmlData xmlData = m_xmlData.get(position);
		String[] StringArrayData = new String[14];

		CMSDataManager cmsDM = new CMSDataManager();

		StringArrayData[0] = xmlData.sector.get("DATA_CODE");
		// The view type is derived from the data code and stored as a decimal string; moveActivity
		// parses it back with Integer.parseInt.
		StringArrayData[1] = cmsDM.getMainViewTypeFromCode(xmlData.sector
				.get("DATA_CODE"))
				+ "";
		StringArrayData[2] = xmlData.sector.get("MULTIMEDIA_URL");
		StringArrayData[3] = xmlData.sector.get("NAME");
		StringArrayData[4] = xmlData.sector.get("GRADE") != null ? xmlData.sector
				.get("GRADE") : "";
		StringArrayData[5] = xmlData.sector.get("INTRO");
		StringArrayData[6] = xmlData.sector.get("ADDR");
		StringArrayData[7] = xmlData.sector.get("COORDINATE_LATITUDE");
		StringArrayData[8] = xmlData.sector.get("COORDINATE_LONGITUDE");
		StringArrayData[9] = xmlData.sector.get("COST");
		StringArrayData[10] = xmlData.sector.get("TEL");

		String strCoupon = xmlData.sector.get("COUPON_CODE");
		// Slot 11 is only a flag: a coupon code such as "C1" gives "1", while a missing or empty
		// code gives "".
		StringArrayData[11] = strCoupon != null && !strCoupon.equals("") ?
				"1" : "";

		StringArrayData[12] = "0";
		StringArrayData[13] = "0";
		return StringArrayData;
	}

	/**
	 * Builds the detail intent from the flattened array; name goes to both searchTxt and title,
	 * and the item's own coordinates go to myLat and myLon.
	 */
	public void moveActivity(Bitmap image, String[] getXmlData) {
		Intent intent = new Intent(context, ActivityDetailView.class);
		int type = Integer.parseInt(getXmlData[1]);

		intent.putExtra("image", image);
		intent.putExtra("type", type);
		intent.putExtra("detailCode", getXmlData[0]);
		intent.putExtra("searchTxt", getXmlData[3]);
		intent.putExtra("myLat", getXmlData[7]);
		intent.putExtra("myLon", getXmlData[8]);
		intent.putExtra("title", getXmlData[3]);
		intent.putExtra("distance", distance);
		intent.putExtra("price", getXmlData[9]);
		intent.putExtra("discribe", getXmlData[5]);

		startActivity(intent);

	}

	// 최신과 최애 구분 메소드
	public void getNewList(int latestOrFavorite) {

		// Reopens the connection that onCheckedChanged closes; 0 selects the first tab's rows and
		// 1 the second's.
		dbCon.open();
		m_xmlData = dbCon.select(latestOrFavorite, "");
		// The adapter takes the shared type and sector values, the redraw handler and the static
		// coordinates held by ActivityMain.
		adapter = new CustomListAdapterDetail(this, R.layout.detail_title,
				m_xmlData, type, sector, handler, ActivityMain.lat,
				ActivityMain.lon);

		myListview.setAdapter(adapter);
		myListview.setSmoothScrollbarEnabled(true);
		myListview.setDivider(this.getResources().getDrawable(
				R.drawable.top_line));
		myListview.setFooterDividersEnabled(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Builds the third tab's icon menu from the counts computed by GetDetailInfo; it is called
	 * from onPostExecute, so it runs on the UI thread.
	 */
	public void getIconMenu(String[] count) {

		// Five icons in menu order; arrText chooses the labels, with the tour-guide label array
		// used only when that section is open.
		arrIcon = new int[] { R.drawable.ico_menu01_s, R.drawable.ico_menu02_s,
				R.drawable.ico_menu03_s, R.drawable.ico_menu04_s,
				R.drawable.ico_menu05_s };

		
		if (CmsDataSet.TOURGUIDE_ISOPEN)
			arrText = getResources().getStringArray(R.array.arr_menu_text);
		else
			arrText = getResources().getStringArray(R.array.arr_menu_text_no_tourguide);

		headerView = new ImageView(context);
		headerView.setImageResource(R.drawable.menu09_txt01);
		// A header image is added on each call, which is why onCheckedChanged empties addInfoTop
		// before rebuilding a tab.
		addInfoTop.addView(headerView);

		myListview.setAdapter(null);
		// The adapter is cleared first and replaced with one over arrText, so the rows follow the
		// labels just chosen.
		myListview.setAdapter(new IconicAdapter(activity, count));
		myListview.invalidateViews();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Closing here pairs with dbCon.open in getNewList, so each tab switch reopens the
		// connection.
		if (dbCon != null)
			dbCon.close();

		if (addInfoTop.getChildCount() > 0) {
			addInfoTop.removeAllViews();
		}

		switch (checkedId) {
		case R.id.mypocket_tab_01:
			getNewList(0);
			break;

		case R.id.mypocket_tab_02:
			getNewList(1);
			break;

		case R.id.mypocket_tab_03:
			// In the lite package the counts are never fetched: the market prompt appears and the
			// first tab is checked again, which calls this method once more with tab 01.
			if (new GetPackageName(context).isYourPackageLiteVer()) {
				new MarketLinker(context).show();
				mGroup.check(R.id.mypocket_tab_01);
			} else {
				new GetDetailInfo().execute("");

			}
			break;
		}
	}

	private InputStream getDownloadListData(int type) {
		// cmsDM is created only in GetDetailInfo.onPreExecute, so this call depends on that task
		// having started.
		return cmsDM.getTravelInfoAllDetail(CmsDataSet.MainViewType_ALL[type], 
				"", "Y");
	}

	/**
	 * Parses the guide list response: it returns the header's total count and stores five
	 * per-bucket counts in guideXmlData; a null stream or missing root returns "0" and leaves
	 * guideXmlData as it was.
	 */
	private String getGuideListCount(XmlDomParser mXmlDomParser,
			InputStream is, int catNum) {
		ArrayList<String> arrName = new ArrayList<String>();

		String[] arrGuide = CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_ALL;
		String result_count = "0";

		for (int k = 0; k < arrGuide.length; k++) {
			arrName.add(arrGuide[k].toUpperCase());
		}

		if (is != null) {
			Document doc = mXmlDomParser.parsing(is);
			Element root = mXmlDomParser.getRoot(doc);

			if (root == null) {
				result_count = result_count + "";
				return result_count;
			}

			// The returned count is the text of the header's second child, not the sum of the
			// buckets built below.
			Element totalCount = root.getChild("HEADER").getChildren().get(1);
			result_count = totalCount.getText();

			guideXmlData = new ArrayList<XmlData>();

			Element cResult = root.getChild("RESULT_INFO");
			Element cData = cResult.getChildren().get(1);

			ElemList entries = cData.getChildren();

			int i;
			// Entries are summed into five buckets by CODE; for example CD07 with CNT 2 and CD13
			// with CNT 3 both fall into bucket 2, giving 5, and any code not listed is ignored.
			Integer[] counts = { 0, 0, 0, 0, 0 };

			for (i = 0; i < entries.size(); i++) {

				int cnt = Integer.parseInt(entries.get(i).getAttributeValue("CNT"));
				String cat_code = entries.get(i).getAttributeValue("CODE");

				if (cat_code.equals("CA01")) {
					counts[0] = counts[0] + cnt;
				} else if (cat_code.equals("CD02")) {
					counts[1] = counts[1] + cnt;
				} else if (cat_code.equals("CD07") || cat_code.equals("CD08")
						|| cat_code.equals("CD13") || cat_code.equals("CD99")) {

					counts[2] = counts[2] + cnt;
				} else if (cat_code.equals("CP01")) {
					counts[3] = counts[3] + cnt;
				} else if (cat_code.equals("CK01")) {
					counts[4] = counts[4] + cnt;
				}
			}

			String[] sectorName = getResources().getStringArray(
					R.array.arr_guide_main);

			// The first five names are matched to the five buckets by order; a sixth (the video
			// row) has no count.
			for (i = 0; i < counts.length; i++) {
				XmlData item = new XmlData();
				item.sector.put("SECTOR_NAME", sectorName[i]);
				item.sector.put("CONTENT_CNT", String.valueOf(counts[i]));
				guideXmlData.add(item);
			}

		} else {
			result_count = result_count + "";
		}
		return result_count;
	}

	/**
	 * Sums CONTENT_CNT over sectors whose SECTOR_NAME appears in the uppercased sector list, and
	 * keeps the parsed list for the slot given by pos; a null stream or missing root yields "0".
	 */
	private String getSectorListCount(XmlDomParser mXmlDomParser,
			InputStream is, int pos) {
		ArrayList<String> arrName = new ArrayList<String>();
		String[] arrSector = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName;
		String result_count = "0";

		int cnt = 0;
		int total = 0;

		for (int k = 0; k < arrSector.length; k++) {
			arrName.add(arrSector[k].toUpperCase());
		}

		if (is != null) {
			Document doc = mXmlDomParser.parsing(is);
			Element root = mXmlDomParser.getRoot(doc);

			if (root == null) {
				result_count = result_count + "";
				return result_count;
			}
			mXmlData = mXmlDomParser.getBasicData(root);
			
			for (int i = 0; i < mXmlData.size(); i++) {
				String name = mXmlData.get(i).sector.get("SECTOR_NAME");
				String count = mXmlData.get(i).sector.get("CONTENT_CNT");
				Log.i("cebu", " sectorName  :: " + name);
				Log.i("cebu", " sectorCnt  :: " + count);

				cnt = Integer.parseInt(count);
				// Names are compared as received against uppercased entries, so only exact
				// uppercase matches count; two matching sectors with counts 3 and 5 give "8".
				if (arrName.contains(name)) {
					total += cnt;
				}
			}

			// pos 0 to 3 keep the parsed list for getDBImagesCount; any other pos leaves all four
			// lists unchanged.
			switch (pos) {
			case 0:
				foodXmlData = mXmlData;
				break;
			case 1:
				seeXmlData = mXmlData;
				break;
			case 2:
				joyXmlData = mXmlData;
				break;
			case 3:
				innXmlData = mXmlData;
				break;
			default:
				break;
			}

		}

		result_count = total + "";
		return result_count;

	};

	/**
	 * Uses the shared type field, not the argument, to choose the request: type 3 asks for lodge
	 * details, any other type for travel details of that view type, both filtered by the given
	 * sector's CMS name.
	 */
	public String timeCheck(int sector) {
		XmlDomParser mXmlDomParser = new XmlDomParser();
		InputStream is;
		 // 숙박정보 timeCheck 정보가 구분되기 때문에 따로 메소드를 호출한다.
		switch (type) {
		case 3:
			is = cmsDM.getLodgeAllDetail(CmsDataSet.DEFAULT_ALL,
					CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[sector],
					"Y");
			break;
		default:
			is = cmsDM.getTravelInfoAllDetail(
					CmsDataSet.MainViewType_ALL[type],
					CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[sector],
					"Y");
			break;
		}
		Document doc = mXmlDomParser.parsing(is);
		Element root = mXmlDomParser.getRoot(doc);
		
		timeXmlData = mXmlDomParser.getBasicData(root);
		
		// Reads DATA_DATETIME from the first parsed record only.
		return timeXmlData.get(0).sector.get("DATA_DATETIME");
	};

	/**
	 * Menu rows built from arrText, arrIcon and the count array, all indexed by the same position.
	 */
	class IconicAdapter extends ArrayAdapter {
		Activity activity;
		String[] count;

		public IconicAdapter(Activity activity, String[] count) {
			super(activity, R.layout.list_mypocket, arrText);

			this.activity = activity;
			this.count = count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			
			// When the tour guide is closed, position 4, the guide row, is given no view.
			if(!CmsDataSet.TOURGUIDE_ISOPEN && (position == 4))
				return row;
			
			row = activity.getLayoutInflater().inflate(R.layout.list_mypocket,
					null);
			
			TextView text = (TextView) row.findViewById(R.id.list_mypocket_title);
			text.setText(arrText[position]);

			ImageView icon = (ImageView) row.findViewById(R.id.list_mypocket_icon);
			icon.setImageResource(arrIcon[position]);
			
			TextView cnt = (TextView) row.findViewById(R.id.list_mypocket_count);

			// A count is shown in parentheses only when it isn't "0", so "12" displays as "(12)"
			// and a zero leaves the field unchanged.
			if (count != null && !count[position].equals("0")) {
				cnt.setText("(" + count[position] + ")");
			}

			Log.i("cebu", "count :: " + count.length);
			return row;
		}
	}

	/**
	 * Fetches every category's count from the CMS off the UI thread, then hands them to
	 * getIconMenu.
	 */
	class GetDetailInfo extends AsyncTask<String, String, Void> {
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Cancelling the dialog cancels the task, so a tab chosen after it keeps its own list.
			progressDialog = MyProgressDialog.show(context, "",
					"", true, true, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancel();
						}
					});
			// cmsDM is created here on the UI thread before doInBackground uses it, and it stays
			// set for getDownloadListData and timeCheck.
			cmsDM = new CMSDataManager();
		}

		@Override
		protected Void doInBackground(String... params) {

			if (!isCancelled()) {

				// The array length follows TOURGUIDE_ISOPEN so it matches the number of menu
				// labels getIconMenu will show.
				if (CmsDataSet.TOURGUIDE_ISOPEN)
					resultDataCount = new String[5];
				else
					resultDataCount = new String[4];

				XmlDomParser mXmlDomParser = new XmlDomParser();
				cmsParser = new CMSParser("");
				int k;

				// Each main view type's sector list fills its own slot; slot 3 is then overwritten
				// with the lodge sector count, and slot 4 is filled with the guide total only when
				// the tour guide is open.
				for (k = 0; k < CmsDataSet.MainViewType_ALL.length; k++) {
					resultDataCount[k] = getSectorListCount(
							mXmlDomParser,
							cmsDM.getTravelInfoSectorList(
									CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
									CmsDataSet.MainViewType_ALL[k], false), k);
				}

				// 숙박 정보를 가져온다.
				resultDataCount[3] = getSectorListCount(mXmlDomParser,
						cmsDM.getLodgeSectorList(
								CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
								false), 3);

				// 투어가이드 정보를 가져온다.
				if (CmsDataSet.TOURGUIDE_ISOPEN)
					resultDataCount[4] = getGuideListCount(
							mXmlDomParser,
							cmsDM.getTravelGuideList(
									CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
									CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST,
									CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_ALL,
									false, 1, 999), (res.getStringArray(R.array.arr_guide_main).length - 1));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// When the task was cancelled, AsyncTask skips this method, so the menu is not built.
			progressDialog.dismiss();
			getIconMenu(resultDataCount);
		}

		/**
		 * Lets the dialog's anonymous cancel listener cancel the task, interrupting the worker
		 * thread if it is running.
		 */
		void cancel() {
			super.cancel(true);
		}

	}

	/**
	 * Counts downloaded items per sector for the clicked menu row and opens
	 * InforDownloadedDataActivity with those counts and the matching cached list.
	 */
	class getDBImagesCount extends AsyncTask<String, String, String> {
		MyProgressDialog progressDialog;
		Intent intent;
		ArrayList<String> arrUpdateTime;
		ArrayList<HashMap<String, Integer>> arrDownloadedSectorCount;
		HashMap<String, Integer> map;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "",
					"", true, true, null);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			// The image database is opened here and closed in doInBackground; onDestroy also
			// closes it.
			mDBImages = new DBDownloadedImage(context);
			mDBImages.open();
			dbImagesCount = new ArrayList<String>();
			arrUpdateTime = new ArrayList<String>();
			arrDownloadedSectorCount = new ArrayList<HashMap<String, Integer>>();
		}

		@Override
		protected String doInBackground(String... params) {

			int count;
			// 받아온 데이터 타입 값
			type = Integer.parseInt(params[2]);
			// 다운로드 된 리스트 겟카운트
			DBDownloaded dbDownloaded = new DBDownloaded(context);

			dbDownloaded.open();
			
			// Rows 0 to 3 are counted per sector CMS name; row 4, the guide, is counted per
			// category group.
			if(type != 4){
				for (int j = 0; j < CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName.length; j++) {
					String loc = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[j];
					count = dbDownloaded.getCount(type + "", loc);

					ToLog.ToLog("sy", "DB images :: " + count + " kind: " + type
							+ " sector:: " + loc);
					// Only sectors that have downloads are recorded; for example, sector index 2
					// with 7 downloads adds a map with kind 2 and totalCount 7.
					if (count > 0) {
						map = new HashMap<String, Integer>();
						map.put("kind", j);
						map.put("totalCount", count);

						arrDownloadedSectorCount.add(map);
					}
				}
			}else{	//guide
				String[] mcat;
				for (int j = 0; j < CmsDataSet.GUIDE_MCAT_SELECTER.length; j++) {
					
					mcat = CmsDataSet.GUIDE_MCAT_SELECTER[j];
					Cursor guides = dbDownloaded.selectGuide(mcat);
					count = guides.getCount();
					// Only the row count is needed, so the cursor is closed right away.
					guides.close();

					if (count > 0) {
						map = new HashMap<String, Integer>();
						map.put("kind", j);
						map.put("totalCount", count);

						arrDownloadedSectorCount.add(map);
					}
				}
			}
			dbDownloaded.close();
			mDBImages.close();

			ArrayList<XmlData> datas = null;
			// Picks the list cached by GetDetailInfo for this row; a type outside 0 to 4 leaves
			// datas null.
			switch (type) {
			case 0:
				datas = foodXmlData;
				break;
			case 1:
				datas = seeXmlData;
				break;
			case 2:
				datas = joyXmlData;
				break;
			case 3:
				datas = innXmlData;
				break;
			case 4:
				datas = guideXmlData;
				break;
			}

			/* 인넨트 정의 */
			intent = new Intent(context, InforDownloadedDataActivity.class);
			intent.putExtra("type", type);
			intent.putStringArrayListExtra("dbImagesCount", dbImagesCount);
			intent.putExtra("arrDownloadedSectorCount",
					arrDownloadedSectorCount);
			intent.putParcelableArrayListExtra("downList", datas);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The intent is built in the background, but the activity is started here on the UI
			// thread, before the dialog is dismissed.
			context.startActivity(intent);
			progressDialog.dismiss();
		}
	}

}
