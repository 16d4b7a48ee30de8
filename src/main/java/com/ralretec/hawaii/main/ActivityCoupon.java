/*
 * Shows coupon categories passed in through the intent, one row per map, with a label, icon and
 * count chosen by the map's "kind" and "totalCount" entries. Tapping a row whose total is above
 * zero first stores that row's map in sectorData and then runs GetData with its kind. GetData
 * fetches a list stream from CMSDataManager on a worker thread and copies it into the private file
 * "listCoupon_<kind>.xml". On the UI thread it then opens ActivityCouponList with the kind, the
 * coordinates and the stored map. getSectorListCount builds the same kind of count map from a
 * sector XML stream.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LBSUtil;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.ToLog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Document;
import giil.xml.Element;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCoupon extends Activity{
	
	XmlDomParser mXmlDomParser;
	CustomListAdapterDetail adapter;

	ListView myListview;
	Context context;
	Activity activity;
	/**
	 * Each map needs an integer "kind" (an index into arrText and arrIcon) and a "totalCount".
	 */
	ArrayList<HashMap<String, Integer>> arrCouponSectorCount;
	String[] arrText;
	/**
	 * Indexed by a row's "kind", so kinds must lie in 0..3.
	 */
	int[] arrIcon = {R.drawable.cp_menu01,R.drawable.cp_menu02,R.drawable.cp_menu03,R.drawable.cp_menu04};

	/**
	 * Written by the click listener before GetData starts, and read in GetData.onPostExecute so
	 * the tapped row's map travels to the next screen.
	 */
	HashMap<String, Integer> sectorData;
	double lat;
	double lon;
	ArrayList<XmlData> mXmlData;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_coupon);
		init();
		new InitLayout(context, activity);
	}
	
	private void init(){
		Intent intent = getIntent(); 
		
		// May be null if the extra is absent; IconicAdapter.getCount then reports zero rows.
		arrCouponSectorCount = (ArrayList<HashMap<String, Integer>>) intent.getSerializableExtra("arrCouponSectorCount");
		ImageView imv_title = (ImageView)findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView)findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView)findViewById(R.id.title_text);
		
		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_coupon);
		imv_title_text.setText(getString(R.string.coupon));
		
		
		// These fallback coordinates apply only when the caller sent no "myLat"/"myLon".
		lat = intent.getDoubleExtra("myLat", 33);
		lon = intent.getDoubleExtra("myLon", 36);
		arrText = getResources().getStringArray(R.array.arr_menu_text);
		
		myListview = (ListView) findViewById(R.id.list_listview);
		myListview.setSmoothScrollbarEnabled(true);
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Rows with a total of zero are ignored; the task receives the row's kind, not its
				// list position.
				sectorData = arrCouponSectorCount.get(pos);
				if(arrCouponSectorCount.get(pos).get("totalCount") > 0)
						moveActivity(arrCouponSectorCount.get(pos).get("kind"));
				
			}
		});
		myListview.setAdapter(new IconicAdapter(activity, arrCouponSectorCount));
		
		
	}
	
	public void moveActivity(int kind){
		
		new GetData().execute(kind);
		
	}

	// Counts the contents per sector and sums those of the known sectors into "totalCount"
	private HashMap getSectorListCount(XmlDomParser mXmlDomParser, InputStream is, int pos){
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		ArrayList<String> arrName = new ArrayList<String>();
		// The known names are upper-cased, but server names are compared as received, so the match
		// is case-sensitive.
		for(int k = 0; k < CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector.length; k++){
			arrName.add(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[k].toUpperCase());
			ToLog.ToLog("sy", "sectorName_inner:::" + arrName.get(k));
		}
		int total = 0;
		if(is != null){
			Document doc = mXmlDomParser.parsing(is);
			Element root = mXmlDomParser.getRoot(doc);
			// Also stored in the mXmlData field as a side effect.
			mXmlData = mXmlDomParser.getBasicData(root);
			for(int i = 0; i < mXmlData.size(); i++){
				String name = mXmlData.get(i).sector.get("SECTOR_NAME");
				String count = mXmlData.get(i).sector.get("CONTENT_CNT");
				// A missing or non-numeric CONTENT_CNT makes parseInt throw. Example: sectors A=3
				// and B=5 where only A is known give {A=3, B=5, totalCount=3}. A null stream
				// returns an empty map with no "totalCount".
				int cnt = Integer.parseInt(count);
				map.put(name, cnt);
				if(arrName.contains(name)){
					total += cnt;
				}
				ToLog.ToLog("sy", "sectorName_server:::" + name);
			}
			map.put("totalCount", total);
			return map;
		}
		return map;
	}
	
	/**
	 * Receives the row's kind as its single parameter.
	 */
	class GetData extends AsyncTask <Integer, Void,Void>{

		InputStream in;
		int pos;
		CMSDataManager cmsDM;
		CMSParser cmsParser;
		String sectorName;
		
		MyProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);	
		}

		@Override
		protected Void doInBackground(Integer... param) {
			
			cmsDM = new CMSDataManager();
			cmsParser = new CMSParser("");
			pos = param[0];
			
			// Kind 3 asks for the lodge list, adding an LBSUtil-encrypted form of the coordinates.
			// Other kinds use MainViewType_ALL[kind] for the travel-info list.
			if(pos != 3){
			in = cmsDM.getTravelInfoList(1, 
					CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL
					, CmsDataSet.MainViewType_ALL[pos],
					null, true, 
					cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[1],
					lat, lon, "");
			}else
				in = cmsDM.getLodgeList(
						1, CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
						CmsDataSet.DEFAULT_ALL, 
						true,
						cmsDM.HANA_TOUR_DATA_MANAGER_Orderby[1],
						lat, lon, "",
						new LBSUtil(context).LBSEncryptString(lat, lon));

			
			try {
			    BufferedInputStream bin = new BufferedInputStream(in);
			    // MODE_PRIVATE replaces any earlier copy saved for the same kind.
			    FileOutputStream fos = openFileOutput("listCoupon_" + pos + ".xml",
			                                          Context.MODE_PRIVATE);
			    writeFile(bin, fos);
			    bin.close();
			    fos.close();

			} catch (FileNotFoundException exception) {
			    // I/O failures are only printed, so onPostExecute still opens the list screen.
			    exception.printStackTrace();
			} catch (IOException exception) {
			    exception.printStackTrace();
			}
			
			
			
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			 {
				Intent i = new Intent(context,
						ActivityCouponList.class);

				// this.pos holds the kind that was passed to execute.
				i.putExtra("TYPE", this.pos);
				i.putExtra("myLat", lat);
				i.putExtra("myLon", lon);
				i.putExtra("sectorData", sectorData);
				startActivity(i);

			}
			
		}
	}
	

	/**
	 * Copies one byte at a time until read returns -1, then flushes. The caller closes both
	 * streams.
	 */
	public void writeFile(InputStream in, OutputStream out) throws IOException{
		while(true){
			int c = in.read();
			if(c == -1){
				break;
			}
			out.write(c);
		}
		out.flush();
	}
	
	@SuppressWarnings("rawtypes")
	class IconicAdapter extends ArrayAdapter {
		int sectorCount;
		Activity activity;
		ArrayList<HashMap<String, Integer>> arrCouponSectorCount;
		
		public IconicAdapter(Activity activity, ArrayList<HashMap<String, Integer>> arrCouponSectorCount){
			super(activity, R.layout.list_coupon, arrCouponSectorCount);
			this.activity = activity;
			this.arrCouponSectorCount = arrCouponSectorCount;
		}
		
		
		public int getCount() {
			return arrCouponSectorCount != null ? arrCouponSectorCount.size() : 0;
		}

	
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated on every call; convertView is not reused.
			View row = activity.getLayoutInflater().inflate(R.layout.list_coupon, null);
		
			if(getCount() > 0){
				
				int kindPosition = arrCouponSectorCount.get(position).get("kind"); // MainType 위치 값
				
				TextView text = (TextView)row.findViewById(R.id.list_coupon_title);
				
				text.setText(arrText[kindPosition]);
				
				ImageView icon = (ImageView)row.findViewById(R.id.list_coupon_icon);
				
				icon.setImageResource(arrIcon[kindPosition]);
				sectorCount = arrCouponSectorCount.get(position).get("totalCount");
				// The total is appended to the label, e.g. a total of 12 shows as "label (12)".
				text.append(" ("+sectorCount+")");
				
			}
			
			return row;
		}
		
	}
}
