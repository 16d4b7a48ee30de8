/*
 * Lists the entries of one guide category, read from the downloaded-content database when
 * "isMyPocket" is set and otherwise from the CMS on a worker thread. Both paths fill items and
 * then post SET_LIST to uiUpdateHandler. The handler builds the adapter and attaches the click
 * listener on the main thread, so taps can't arrive before items exists. A tap opens
 * ActivityGuideDetail with the entry's code and title, plus the category and row indexes that the
 * detail screen needs to reread the same database row.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterGuide;
import com.ralretec.hawaii.utill.DBDownloaded;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class ActivityGuideListMore extends Activity{
	Context context;
	Activity activity;

	CMSDataManager cmsDM;
	CMSParser cmsParser;
	
	private Thread getListData;
	ArrayList<DataFormat.categoryData> items;
	Intent intent;
	
	ListView listView;
	
	private static final int SET_LIST = 1;
	private static final int NOT_CONNECTION = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;
		
		setContentView(R.layout.activity_guide_list);
		intent = activity.getIntent();
		
		listView = (ListView) findViewById(R.id.guide_list);

		ImageView title_image = (ImageView) findViewById(R.id.title);
		ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		title_image.setBackgroundResource(R.drawable.tt_pk);
		title_icon.setBackgroundResource(R.drawable.ico_guide);
		title_text.setText(getResources().getString(R.string.guide_title));
		
		TextView detail_title = (TextView)findViewById(R.id.guide_detail_title);
		detail_title.setText(intent.getStringExtra("title"));

		new InitLayout(context, activity);
		
		if(intent.getBooleanExtra("isMyPocket",false)){
			DBDownloaded dbDn = new DBDownloaded(context);
			dbDn.open();
			// "position" is the category index from ActivityGuideList and picks this category's
			// key in GUIDE_MCAT_SELECTER.
			Cursor cursor = dbDn.selectGuide(CmsDataSet.GUIDE_MCAT_SELECTER[intent.getIntExtra("position", 0)]);
			// A category with nothing downloaded gives an empty list. Column 3 holds the title and
			// column 2 the detail code.
			cursor.moveToFirst();
			items = new ArrayList<DataFormat.categoryData>();
			
			while(!cursor.isAfterLast()){
				DataFormat.categoryData item = new DataFormat.categoryData();
				item.title = cursor.getString(3);
				item.detail_code = cursor.getString(2);
				Log.i("cebu", " title :: " + item.title);
				// Items keep the cursor's order, so list row i is cursor row i;
				// ActivityGuideDetail relies on this when it calls moveToPosition.
				items.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			dbDn.close();
			
			uiUpdateHandler.sendEmptyMessage(SET_LIST);
		}else{
			cmsDM = new CMSDataManager();
			cmsParser = new CMSParser("");
			
			getListData = new Thread(getCategoryRunnable, "category connection");
			getListData.start();
		}
	}
	
	Runnable getCategoryRunnable = new Runnable() {
		
		public void run() {
			int position = intent.getIntExtra("position", 0);
			
			// The boolean argument is true only for category index 2. The ints 1 and 999 are
			// passed unchanged, and position goes to the parser as well.
			items = cmsParser.getCategoryData(cmsDM.getTravelGuideList(CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, 
					CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST, CmsDataSet.GUIDE_MCAT_SELECTER[position],
					position == 2 , 1, 999), position);
			
			// items is assigned before this message is posted, so the handler's adapter reads the
			// fetched list.
			uiUpdateHandler.sendEmptyMessage(SET_LIST);
		}
	};
	
	Handler uiUpdateHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_LIST:{
				findViewById(R.id.progress).setVisibility(View.GONE);
				CustomListAdapterGuide adapter = new CustomListAdapterGuide(context, R.layout.list_guide_item, items);
				listView.setAdapter(adapter);
				// The listener is attached only here, after items is filled, so
				// listItemClickListener can index items without a null check.
				listView.setOnItemClickListener(listItemClickListener);
				break;
			}
			}
			super.handleMessage(msg);
		}
		
	};
	
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent detailIntent = new Intent(activity, ActivityGuideDetail.class);
			detailIntent.putExtra("title", items.get(position).title);
			detailIntent.putExtra("detail_code", items.get(position).detail_code);
			// "sector" carries this screen's category and "position" the tapped row. For example,
			// tapping row 2 of category 0 makes the detail screen query category 0 and move its
			// cursor to row 2.
			detailIntent.putExtra("isMyPocket", intent.getBooleanExtra("isMyPocket", false));
			detailIntent.putExtra("sector", intent.getIntExtra("position", 0));
			detailIntent.putExtra("position", position);
			activity.startActivity(detailIntent);
		}
	};
}
