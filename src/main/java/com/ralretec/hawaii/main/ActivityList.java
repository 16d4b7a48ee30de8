/*
 * Shows a paged list of entries for one of four content types (type 0 to 3 from the intent) within
 * one area, with a category spinner, two sort buttons and a "more" footer for further pages. Any
 * category choice or sort change resets pageNum to 1, drops the adapter and starts
 * GetTravelInfoList. Its first run reads a locally stored XML file; later runs query the CMS
 * through CMSDataManager and CMSParser. The task fills the shared fields items, catList and
 * dataListAttr in the background. On the UI thread it then builds the category counts once and
 * calls getNewList, which creates or extends the adapter and shows or hides the footer.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.cms.adapter.CustomSpinnerAdapter;
import com.ralretec.hawaii.main.data.GetDetailInfo;
import com.ralretec.hawaii.utill.DbConnect;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LBSUtil;
import com.ralretec.hawaii.utill.MarketLinker;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Document;
import giil.xml.Element;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityList extends Activity implements View.OnClickListener {

	/**
	 * Index into the CmsDataSet sector arrays, taken from the "area" intent extra.
	 */
	private int area_pos = 0;

	private String Data;
	private DbConnect dbCon;

	private String searchTxt;

	private ListView myListview;
	private Spinner spinnerView;

	private CMSParser cmsParser;// CMS Parcer
	private CMSDataManager cmsDM;
	/**
	 * One-based page number: reset to 1 for every new query and raised by one when the footer row
	 * is tapped.
	 */
	private int pageNum;

	Context context;
	Activity activity;

	private int count = 6;
	private int Last = 0;

	/**
	 * Index into cmsDM.HANA_TOUR_DATA_MANAGER_Orderby: 1 is set by the distance button and is the
	 * default, 0 by the alphabetical button.
	 */
	private int sort_select = 1;
	/**
	 * Selected spinner position, used as an index into arr_category; row 0 is the combined "all"
	 * entry.
	 */
	private int spinner = 0;

	private Boolean state=false;	
	/**
	 * True until the first successful load from the local file; after that, loads go to the CMS.
	 */
	private Boolean isFirst = true;

	private ImageView sort_alpha, sort_dis;

	/**
	 * Written by GetTravelInfoList in the background and read on the UI thread in onPostExecute
	 * and getNewList.
	 */
	private ArrayList<XmlData> items;
	private ArrayList<XmlData> m_xmlData;
	private ArrayList<XmlData> dataListAttr;
	private ArrayList<XmlData> catList;
	private CustomListAdapterDetail adapter;

	private ImageView moreView;
	private String detailCode;
	private String distance;
	private String title;
	private String discribe;
	private String lan;
	private int type;
	private ArrayList<XmlData> detail;
	/**
	 * Stays null until counts are first built; afterwards holds one "(n)" label per arr_category
	 * row.
	 */
	private String[] categoryCount;
	private String[][] arr_category;
	
	private double lat;
	private double lon;
	private String price;

	/**
	 * Redraws the list rows when a message arrives; it is passed to CustomListAdapterDetail in
	 * getNewList.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				myListview.invalidateViews();
			} catch (NullPointerException e) {
			}

			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		this.context = this;
		this.activity = this;

		pageNum = 1;
		lan = getString(R.string.language);
		
		Intent intent = getIntent();
		type = intent.getIntExtra("type" , 0);
		area_pos = intent.getIntExtra("area", 0);
		
		// Location is copied once from ActivityMain's static fields and sent with distance-sorted
		// queries.
		lat = ActivityMain.lat;
		lon = ActivityMain.lon;
		cmsDM = new CMSDataManager();
		cmsParser = new CMSParser("");

		// Only types 0 to 3 assign a category table; each row after row 0 lists the category codes
		// that belong to one spinner entry.
		switch (type) {
		case 0:
			arr_category = CmsDataSet.FOOD_CATE_ALL;
			break;
		case 1:
			arr_category = CmsDataSet.SEE_CATE_ALL;
			break;
		case 2:
			arr_category = CmsDataSet.ENJ_CATE_ALL;
			break;
		case 3:
			arr_category = CmsDataSet.HOT_CATE_ALL;
			break;

		}

		// init must run before spinnerShow, because later loads reach getNewList, which needs
		// myListview and moreView.
		init();

		new InitLayout(context, activity);

		category();
		sort();
		spinnerShow();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    if (dbCon != null) {
	    	dbCon.close();
	    }
	}

	/*
	 * CMS Data Listview를 출력하는 함수
	 */
	public void getNewList(String searchTxt, int NumberOfList) {
		// Reads the next-page flag from the latest load to show or hide the "more" footer. It then
		// either creates a new adapter (after a reset set adapter to null) or appends the newly
		// loaded items to the current one.
		String DATA_NEXTPAGE;
		boolean state = false;
		
		// The next-page flag comes from the first list attribute of the latest load.
		if (items.size() > 0) {
			XmlData xmlData = dataListAttr.get(0);

			if (xmlData != null) {
				DATA_NEXTPAGE = xmlData.sector.get("DATA_NEXTPAGE");
				if (DATA_NEXTPAGE != null && DATA_NEXTPAGE.equals("Y")) {
					state = true;
				}
			}
		}

		if (state) {
			// The footer-count check keeps moreView from being added twice across pages.
			if (myListview.getFooterViewsCount() == 0) {
				myListview.addFooterView(moreView, null, true);
			}
			myListview.setFooterDividersEnabled(false);
		} else {
			if (myListview.getFooterViewsCount() > 0) {
				myListview.removeFooterView(moreView);
			}
			myListview.setFooterDividersEnabled(true);
		}

		
		// A null adapter means page 1 of a new query, so a fresh adapter replaces the old list
		// instead of appending to it.
		if (adapter == null) {
			adapter = new CustomListAdapterDetail(this, R.layout.detail_title, items, type, 0, handler, lat, lon);
			myListview.setAdapter(adapter);
		}else{
			adapter.addItems(items);
			adapter.notifyDataSetInvalidated();
			myListview.invalidate();
		}
	}

	/*
	 * Category Setting
	 */
	public void category() {
		// A tap is handled in onClick, which fills in the counts if needed and opens the spinner.
		ImageButton imgB = (ImageButton) findViewById(R.id.category_btn);
		imgB.setOnClickListener(this);
	}

	/*
	 * Sort Setting onClickListener() 재사용
	 */
	public void sort() {

		sort_dis = (ImageView) findViewById(R.id.btn_dis);
		sort_dis.setOnClickListener(this);

		sort_alpha = (ImageView) findViewById(R.id.btn_alpha);
		sort_alpha.setOnClickListener(this);
	}

	/*
	 * Spinner Show Action
	 */

	public void spinnerShow() {
		// categoryCount may still be null here; the counts are set later through setCountList.
		spinnerView = (Spinner) findViewById(R.id.category_bg02);
		CustomSpinnerAdapter adapter_s = new CustomSpinnerAdapter(this, type,
				categoryCount);
		spinnerView.setAdapter(adapter_s);
		spinnerView
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A new category restarts paging and discards the adapter so that
						// getNewList builds a fresh list.
						pageNum = 1;
						spinner = position;
						CustomSpinnerAdapter adapter_s = (CustomSpinnerAdapter) parent
								.getAdapter();
						adapter_s.setSelect(position);

						adapter = null;
						new GetTravelInfoList().execute();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
	}

	/*
	 * area text, image layout 초기화
	 */
	public void init() {
		ImageView map_title_image = (ImageView) findViewById(R.id.list_map_title)
				.findViewById(R.id.title);
		ImageView map_title_icon_image = (ImageView) findViewById(R.id.list_map_title)
				.findViewById(R.id.title_icon);
		TextView map_title_text = (TextView) findViewById(R.id.list_map_title)
				.findViewById(R.id.title_text);

		map_title_image.setBackgroundResource(ActivityAreaMap.map_title[type]);
		map_title_icon_image
				.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		
		String[] area = getResources().getStringArray(R.array.arr_menu_text);
		map_title_text.setText(area[type]);
		
		// When the sector name contains ':', the character just before the colon is also cut: "Abc
		// :x" has its colon at index 4, so substring(0, 3) gives "Abc".
		String fixed_sectorName = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[area_pos];
		
		if(fixed_sectorName.contains(":")){
			fixed_sectorName = fixed_sectorName.substring(0, fixed_sectorName.indexOf(":")-1);
		}
		
		TextView areaT = (TextView) findViewById(R.id.list_loc);
		// The label reads as the wide area followed by the sector in parentheses, e.g.
		// "Wide(Abc)".
		areaT.setText(CmsDataSet.HANA_TOUR_DATA_MANAGER_SectorAreaWide[area_pos]+"("+fixed_sectorName+")");

		// Footer row image; getNewList adds it to the list only while the CMS reports another
		// page.
		moreView = new ImageView(this);
		moreView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		moreView.setBackgroundResource(R.drawable.sel_btn_more);

		/* List View Definition */

		myListview = (ListView) findViewById(R.id.list_listview);
		/* Selector Background */
		try {
			int[] ListViewSelectorResource = { 
					R.drawable.selector_eat,// Eat
					R.drawable.selector_see,   // See
					R.drawable.selector_favorite, // Favorites
					R.drawable.selector_lodge // Stay
			};
			// The selector drawable is picked by type, in the order of the array above; the catch
			// logs any failure instead of stopping the activity.
			myListview.setSelector(ListViewSelectorResource[type]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		myListview.setSmoothScrollbarEnabled(true);

		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// For type 0 in the lite package, tapping a real row opens the market link instead
				// of details; footer taps still load more.
				if(type == 0){
					if ( new GetPackageName(context).isYourPackageLiteVer() && 
						 position < adapter.getCount() ) {
					
						 new MarketLinker(context).show();

						 return;
					}
				}
				
				// the footer "more" row sits past the last item and loads the next page
				if (position >= adapter.getCount()) {
					pageNum = pageNum + 1;
					new GetTravelInfoList().execute();
				} else {

					// The distance shown in the tapped row is passed on to the detail screen.
					TextView ds = (TextView) view.findViewById(R.id.distance);
					distance = (String) ds.getText();
					new GetDetailInfo(context, adapter, type, distance,
							position).execute();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_btn: {
			// Same count build as in onPostExecute, for a tap that arrives before any load has
			// built the counts. Each code's DATA_CNT is added to its row and to row 0. For
			// example, if row 1 holds codes A and B with counts 3 and 2, row 1 becomes "(5)" and
			// row 0 grows by 5. A DATA_CNT that is not numeric makes Integer.valueOf throw
			// NumberFormatException.
			if (categoryCount == null) {
				categoryCount = new String[arr_category.length];
				int[] countIntArray = new int[arr_category.length];
				HashMap<String, Integer> countMap = new HashMap<String, Integer>();

				ArrayList<XmlData> catList = cmsParser.getCatData();
				for (int i = 0; i < catList.size(); i++) {

					XmlData data = catList.get(i);
					String code = data.sector.get("DATA_CODE");
					int count = Integer.valueOf(data.sector
							.get("DATA_CNT"));
					countMap.put(code, count);
				}

				for (int i = 1; i < arr_category.length; i++) {
					String[] temp = arr_category[i];
					for (String s : temp) {
						Integer cnt = countMap.get(s);
						if (cnt != null) {
							countIntArray[0] += cnt.intValue();
							countIntArray[i] += cnt.intValue();
						}
					}
				}

				for (int i = 0; i < categoryCount.length; i++) {
					categoryCount[i] = "(" + countIntArray[i] + ")";
				}

				CustomSpinnerAdapter sa = (CustomSpinnerAdapter) spinnerView
						.getAdapter();
				sa.setCountList(categoryCount);
			}
			// Opens the spinner's dropdown as if the spinner itself had been tapped.
			spinnerView.performClick();
			break;
		}
		case R.id.btn_alpha: {
			pageNum = 1;
			sort_alpha.setBackgroundResource(R.drawable.btn_alpha_click);
			sort_dis.setBackgroundResource(R.drawable.btn_dis);
			// Sort choice 0 picks the alphabetical order entry; the button images swap to show
			// which sort is active.
			sort_select = 0;

			adapter = null;
			new GetTravelInfoList().execute(type);
			break;
		}
		case R.id.btn_dis: {
			pageNum = 1;
			sort_alpha.setBackgroundResource(R.drawable.btn_alpha);
			sort_dis.setBackgroundResource(R.drawable.btn_dis_click);
			sort_select = 1;

			adapter = null;
			new GetTravelInfoList().execute(type);
			break;
		}
		}
	}

	/**
	 * Spinner subclass with the three standard view constructors; its onDetachedFromWindow adds
	 * nothing beyond the superclass.
	 */
	class CustomSpinner extends Spinner {

		public CustomSpinner(Context context) {
			super(context);
		}

		public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public CustomSpinner(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();

		}
	}

	/*
	 * CMS 정보 가져오는 AsyncTask;
	 */

	class GetTravelInfoList extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Loads one page on a worker thread and applies it on the UI thread; a modal progress
		 * dialog stays up from onPreExecute until onPostExecute.
		 */
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true,
					true, null);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			// The slash-free sector name forms the file name; for type 1 and sector "A/B" the file
			// is "list_1_AB.xml".
			String sectorName = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[area_pos];
			
			// the first load reads the locally stored list file, later loads query the CMS
			if(isFirst){
				
				try {
					
					XmlDomParser mXmlDomParser = new XmlDomParser();

					Document doc = mXmlDomParser.parsing(openFileInput("list_"
							+ type + "_" + sectorName.replace("/","") + ".xml"));

					Element root = mXmlDomParser.getRoot(doc);

					if (root == null)
						return false;

					items = mXmlDomParser.getBasicData(root);
					catList = mXmlDomParser.getDataList(root);
					dataListAttr = mXmlDomParser.getDataListAttr(root);
					
				} catch (FileNotFoundException e) {
					// A missing file returns false, which shows the connection toast; isFirst
					// stays true, so the next load tries the file again.
					return false;
				}
				
				isFirst = false;
				
			}else{
								
				// Type 3 uses the lodge query, which also takes an encoded location string; the
				// other types pass their main view type from MainViewType_ALL.
				switch(type){
					case 3:
						items = cmsParser.GetXmlData(
								cmsDM.getLodgeList(
										pageNum, 
										CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
										/* arr_category[spinner] == 'Eat Cate' or 'See Cate' etc. */
										arr_category[spinner], 
										false,/* Boolean isNew */
										/* sort_select == Default Value : 1 */
										cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[sort_select],
										lat, 
										lon,
										sectorName, 
										new LBSUtil(context).LBSEncryptString(lat, lon)
									)
									, 10
								);
						break;
					default:
						items = cmsParser.GetXmlData(
								cmsDM.getTravelInfoList(
										pageNum, 
										CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
										/* CmsDataSet.MainViewType_ALL[0] == 'Eat Main' or 'See Main' etc. */
										CmsDataSet.MainViewType_ALL[type], 
										/* arr_category[spinner] == 'Eat Cate' or 'See Cate' etc. */
										arr_category[spinner], 
										false,/* Boolean isNew */
										/* sort_select == Default Value : 1 */
										cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[sort_select], 
										lat, 
										lon,
										sectorName
									) 
									, 10
								);
						break;
					}

					// Category counts and list attributes come from the same parser that just
					// parsed the page.
					catList = cmsParser.getCatData();
					dataListAttr = cmsParser.getDatalist_xmlData();	
					
			}
			
			return true;
		}

		@Override
		protected void onCancelled() {
			// AsyncTask does not call onPostExecute after a cancel, so a cancelled load neither
			// updates the list nor shows the toast.
			state = false;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean state) {
			
			// The dialog is dismissed before either outcome so it never stays over the list or the
			// toast.
			progressDialog.dismiss();
			
			if (state) {

				// Counts are built only once per activity, from the first successful load's
				// category data.
				if(categoryCount==null){
					
					categoryCount = new String[arr_category.length];
					int[] countIntArray = new int[arr_category.length];
					HashMap<String, Integer> countMap = new HashMap<String, Integer>();
					
					for(int i=0;i<catList.size();i++){
						
						XmlData data = catList.get(i);
						String code = data.sector.get("DATA_CODE");
						int count = Integer.valueOf(data.sector.get("DATA_CNT"));
						countMap.put(code, count);
					}
					
					for (int i = 1; i < arr_category.length; i++) {
						String[] temp = arr_category[i];
						for (String s : temp) {
							Integer cnt = countMap.get(s);
							if(cnt != null){
								countIntArray[0] += cnt.intValue();
								countIntArray[i] += cnt.intValue();
							}
						}
					}
					
					for (int i = 0; i < categoryCount.length; i++) {
						categoryCount[i] = "("+countIntArray[i]+")";
					}
					
					// For PACKAGE_NUMBER 4 or 5 with type 3, the "all" label uses the intent's
					// "totalCount" extra instead of the summed count.
					if(3<CmsDataSet.PACKAGE_NUMBER &&
					   CmsDataSet.PACKAGE_NUMBER<6 &&
					   type==3){
						categoryCount[0] = "("+activity.getIntent().getStringExtra("totalCount")+")";
					}
					
					CustomSpinnerAdapter sa = (CustomSpinnerAdapter) spinnerView
							.getAdapter();
					sa.setCountList(categoryCount);
				}
				
				getNewList(Data,count);
				
			} else {
				// Any failed load, including a missing local file, shows the same connection error
				// message.
				Toast.makeText(context,
						getString(R.string.internet_check_error),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
