/*
 * Shows a list of special travel deals that the launching screen passes in under "data", and opens
 * a deal's package URL in a browser when a row is tapped. A second path, the runnable, loads the
 * same list from a POST web service at most about once a day. It shares the "SPECIAL_LIST"
 * preferences with needUpdate and sendJson to keep the fetch date and the raw response text.
 * needUpdate decides between fetching and reading the cache. sendJson posts the request and caches
 * the reply, and getParsingData turns either source into list rows.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterSpecialList;
import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.utill.CheckServerNotice;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcitivtySpecialList extends Activity{
	private Context mContext;
	private CustomListAdapterSpecialList adapter;
	private ListView listView;
	
	/**
	 * The preferences hold UPDATE_TIME, the yyyyMMdd day of the last fetch, and LIST_ITEM, the raw
	 * response JSON. The one editor is shared by needUpdate, sendJson and the runnable, and its
	 * puts reach disk only on commit.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editer;
	
	/**
	 * The stored key text is "UPDATE_TIEM"; changing it would make saved fetch dates unreadable
	 * and force a refetch.
	 */
	private static final String UPDATE_TIME = "UPDATE_TIEM";
	private static final String LIST_ITEM = "LIST_ITEM";
	private static final String SP_NAME = "SPECIAL_LIST";
	private static final String URL_SpecialList = "http://mwebservice.travel.example/cooperation/cooperationWS.asmx/getCPTodaySpecailList";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_list);
		mContext = this;
		new InitLayout(this, this);
		
		ImageView title_image = (ImageView) findViewById(R.id.title);
		ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		title_image.setBackgroundResource(R.drawable.tt_pk);
		title_icon.setBackgroundResource(R.drawable.ico_ttsale);
		title_text.setText(getResources().getString(R.string.special_goods));
		LinearLayout ll = (LinearLayout) findViewById(R.id.sub_title_area);
		ll.setVisibility(View.GONE);
		
		sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		editer = sp.edit();
		
		listView = (ListView) findViewById(R.id.guide_list);
		listView.setSelector(getResources().getDrawable(R.drawable.selector_olleh)); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// The feed's "&amp;" becomes "&" by dropping "amp;", and the "%cp_info%"
				// placeholder is removed before the app type is appended. "a?x=1&amp;y=2" turns
				// into "a?x=1&y=2".
				String url = adapter.getItem(pos).pkg_url.replace("amp;", "").replace("%cp_info%", "");
				// The app type constant is appended after cleanup, so it ends the query string of
				// the opened URL.
				url = url + CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_TYPE;
				Log.i("test", url);
				Uri uriUrl = Uri.parse(url);
 
				Intent intent=new Intent( Intent.ACTION_VIEW, uriUrl );
				startActivity(intent);
			}
		});
		// When the extra is null or empty no adapter is set and the list stays blank; clicks
		// cannot fire then, so the listener never meets a null adapter.
		ArrayList<DataFormat.SpecialListData> datas = getIntent().getParcelableArrayListExtra("data");
		if(datas!=null && datas.size() >0){
			adapter = new CustomListAdapterSpecialList(mContext, R.layout.list_speciallist, datas);
			listView.setAdapter(adapter);
		}
		View progress = findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
	}
	/**
	 * Picks cache or network through needUpdate, parses the result, sorts it and replaces the
	 * adapter, then hides the progress view. Any failure while loading leaves json null, which
	 * getParsingData turns into an empty list.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			JSONObject json = null;
			try {
				if(needUpdate()){
					Log.i("test", "needUpdate : true");
					json = sendJson(URL_SpecialList);
					// The day is stored even when sendJson returned null; sendJson itself caches
					// the body only when it parses.
					String date = CheckServerNotice.DateTime.dateToString(new Date(System.currentTimeMillis()), "yyyyMMdd");
					
					editer.putString(UPDATE_TIME, date);
					editer.commit();
				}else{
					Log.i("test", "needUpdate : false");
					// If no list is cached, building a JSONObject from null fails, the catch below
					// takes it, and an empty list is shown.
					String jsonStr =sp.getString(LIST_ITEM, null);
					json = new JSONObject(jsonStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ArrayList<DataFormat.SpecialListData> datas = getParsingData(json);
			
			// Sorting needs SpecialListData to be Comparable; its own compareTo sets the row
			// order.
			Collections.sort(datas);
			adapter = new CustomListAdapterSpecialList(mContext, R.layout.list_speciallist, datas);
			listView.setAdapter(adapter);
			findViewById(R.id.progress).setVisibility(View.GONE);
			
			
		}
	};
	/**
	 * Walks HANATOUR → RESULT → TODAY_SPECAIL_LIST → TODAY_SPECAIL and makes one row per array
	 * entry, with price taken from ADULT_AMT. Null input gives an empty list, and a JSONException
	 * midway returns the rows read so far.
	 */
	public ArrayList<DataFormat.SpecialListData> getParsingData(JSONObject data){
		ArrayList<DataFormat.SpecialListData> datas = new ArrayList<DataFormat.SpecialListData>();
		try {
			if(data!=null){
				JSONObject jsonObject = (JSONObject)data.get("HANATOUR");
				JSONObject header =  (JSONObject)jsonObject.get("HEADER");
				Log.i("test", header.getString("RESULT_TYPE"));
				Log.i("test", header.getString("RESULT_DATA_TOTAL"));
				

				// Result
				JSONObject result = (JSONObject) ((JSONObject)data.get("HANATOUR")).get("RESULT");
				// todday_specail_list 추출
				JSONObject todayList = (JSONObject) result.get("TODAY_SPECAIL_LIST");
				JSONArray todaySpecialarray = (JSONArray) todayList.get("TODAY_SPECAIL");
				Log.i("test", todaySpecialarray.length()+"");
				// Rows are built only when the header's RESULT_TYPE is "S"; any other value yields
				// an empty list.
				if(header.getString("RESULT_TYPE").equals("S")){
					if(todaySpecialarray.length()> 0){
						for(int i=0; i< todaySpecialarray.length(); i++){
							JSONObject obj = (JSONObject) todaySpecialarray.get(i);
							DataFormat.SpecialListData item = new DataFormat.SpecialListData();
							item.pkg_code = obj.getString("PKG_CODE");
							item.pkg_name = obj.getString("PKG_NAME");
							item.price = obj.getString("ADULT_AMT");
							item.start_date = obj.getString("START_DATE");
							item.area_code = obj.getString("AREA_CODE");
							item.pkg_url = obj.getString("PKG_URL");
							
							datas.add(item);				
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
		
	}
	/**
	 * Returns true when no date is stored, or when the stored day is today but no list is cached,
	 * or when the day differs and the hour is past 6. A day change during hours 00–06 keeps using
	 * the old cache.
	 */
	public boolean needUpdate() throws Exception{
		boolean needUpdate = false; // false가 최신
		String update_date = sp.getString(UPDATE_TIME, null); //저장된 업데이트 날짜
		String curDate = CheckServerNotice.DateTime.dateToString(new Date(System.currentTimeMillis()), "yyyyMMdd");//현재 날짜
		if(update_date ==null){
			needUpdate = true;
		}else{
			if(update_date.compareTo(curDate) == 0){	// 날짜가 같을 경우
				if(sp.getString(LIST_ITEM, null) == null){	// 저장된 리스트가 없을경우
					needUpdate= true;
				}
			}else{
				String curHour = CheckServerNotice.DateTime.dateToString(new Date(System.currentTimeMillis()), "HH");
				// For example, with an older stored day, hour "05" gives false and hour "07" gives
				// true.
				if(Integer.parseInt(curHour) > 6){
					
					// Putting null removes the key, but only once a later commit runs, in sendJson
					// or in the runnable.
					editer.putString(LIST_ITEM, null);
					needUpdate= true;
				}
			}
		}
		return needUpdate;
	}
	
	/**
	 * POSTs the special-goods request as UTF-8 with 10-second connect and read timeouts. It
	 * returns the parsed reply and caches its text, or returns null on any caught failure.
	 */
	public JSONObject sendJson(final String url) {
		int TIMEOUT_MILLISEC = 10000; // 10초
		Log.i("test", "Special List Download");
		JSONObject postMessage = new CMSDataManager().getSpecialGoodsJSONObject();
		
		JSONObject result = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost request = new HttpPost(url);
		
		try {
			request.setEntity(new ByteArrayEntity(postMessage.toString().getBytes("UTF8")));
			HttpResponse response = client.execute(request);
			
			// 응답하는 문자열을 변환(바이트 코드)합니다 .
			String responseStr = CheckServerNotice.convertStreamToString(response.getEntity().getContent());
			// Keeps the text from the first "{" and drops "</string>", so
			// "<string>{"a":1}</string>" becomes "{"a":1}". With no "{", substring(-1) throws, and
			// the runnable's catch handles it.
			responseStr = responseStr.substring(responseStr.indexOf("{")).replace("</string>", "");
			
			// The text is cached only once it parses, so a JSONException leaves no bad list
			// stored while null is returned.
			result = new JSONObject(responseStr);
			editer.putString(LIST_ITEM, responseStr);
			editer.commit();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
