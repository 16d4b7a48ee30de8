/*
 * Shows one recommended course, chosen by its position in the course list. GetCourse fetches the
 * whole course list, takes the entry at the "key" extra, then fetches that course's places; both
 * responses go through parse. Only when both arrive does show fill the title, intro, up to five
 * schedule lines and the place list. Until then places is null and the map button does nothing.
 * Tapping a row opens that place through GetDetailInfo, and the adapter's handler messages redraw
 * the list.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRecomText;
import com.ralretec.hawaii.main.data.GetDetailInfo;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import giil.xml.Element;

/**
 * 추천 일정 하나 (key: 추천 일정 목록의 순서). 소개, 기간과 날짜별 일정, 들르는 장소 목록을
 * 보이고, 장소를 누르면 GetDetailInfo로 상세 화면을, 지도 버튼은 장소들의 위치로
 * ActivityRecomMap을 연다.
 */
public class ActivityRecomText extends Activity implements View.OnClickListener {

	/** arr_recom 이름표 순서의 일정 값 */
	static final String[] PERIOD_KEYS = { "PERIOD", "DAY1", "DAY2", "DAY3", "DAY4" };
	/**
	 * PERIOD_KEYS, PERIOD_ROWS, PERIOD_VALUES and PERIOD_BULLETS are parallel: entry i is one
	 * schedule line's key, label view, value view and bullet.
	 */
	static final int[] PERIOD_ROWS = { R.id.recom_content_period, R.id.recom_content_period1,
			R.id.recom_content_period2, R.id.recom_content_period3, R.id.recom_content_period4 };
	static final int[] PERIOD_VALUES = { R.id.recom_content_period_value,
			R.id.recom_content_period_value1, R.id.recom_content_period_value2,
			R.id.recom_content_period_value3, R.id.recom_content_period_value4 };
	static final int[] PERIOD_BULLETS = { R.id.recom_content_blt, R.id.recom_content_blt1,
			R.id.recom_content_blt2, R.id.recom_content_blt3, R.id.recom_content_blt4 };

	Context context;
	Activity activity;
	CMSDataManager cmsDM;
	ListView myListview;
	CustomListAdapterRecomText adapter;
	/**
	 * course is assigned before places in GetCourse, so a non-null places list means course is
	 * already set.
	 */
	XmlData course;
	ArrayList<XmlData> places;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_recom_text);
		cmsDM = new CMSDataManager();

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_recom);
		((TextView) findViewById(R.id.title_text)).setText(R.string.recommend_schedule);
		ImageButton map = (ImageButton) findViewById(R.id.btn_refresh);
		map.setBackgroundResource(R.drawable.sel_btn_map);
		map.setOnClickListener(this);
		new InitLayout(context, activity);

		myListview = (ListView) findViewById(R.id.list_listview);
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code and the distance both come from the adapter by the tapped position. The
				// code also decides the view type through cmsDM.
				String code = adapter.getDetailCode(position);
				new GetDetailInfo(context, adapter, cmsDM.getMainViewTypeFromCode(code), adapter
						.getDistance(position), position, code, false).execute();
			}
		});

		// key defaults to 0, the first course in the list.
		new GetCourse().execute(getIntent().getIntExtra("key", 0));
	}

	/** 일정 목록 또는 일정의 장소 목록 응답의 항목들 */
	public static ArrayList<XmlData> parse(InputStream in) {
		// A null stream or a document with no root both give null, which GetCourse treats as
		// failure.
		if (in == null)
			return null;
		XmlDomParser parser = new XmlDomParser();
		Element root = parser.getRoot(parser.parsing(in));
		return root != null ? parser.getBasicData(root) : null;
	}

	void show() {
		((TextView) findViewById(R.id.recom_detail_title)).setText(course.sector.get("TITLE"));
		((TextView) findViewById(R.id.recom_content_intro)).setText(course.sector.get("INTRO"));
		String[] labels = getResources().getStringArray(R.array.arr_recom);
		for (int i = 0; i < PERIOD_KEYS.length; i++) {
			String value = course.sector.get(PERIOD_KEYS[i]);
			// An absent or empty value hides that line's label, value and bullet. Example: with
			// only PERIOD and DAY1 filled, three of the five lines stay hidden.
			int visible = (value != null && value.length() > 0) ? View.VISIBLE : View.GONE;
			((TextView) findViewById(PERIOD_ROWS[i])).setText(labels[i]);
			((TextView) findViewById(PERIOD_VALUES[i])).setText(value);
			findViewById(PERIOD_ROWS[i]).setVisibility(visible);
			findViewById(PERIOD_VALUES[i]).setVisibility(visible);
			findViewById(PERIOD_BULLETS[i]).setVisibility(visible);
		}
		// The adapter receives the handler so it can request a redraw, which handleMessage
		// performs by invalidating the rows.
		adapter = new CustomListAdapterRecomText(context, R.layout.detail_title, places, 0, handler);
		myListview.setAdapter(adapter);
		myListview.setDivider(getResources().getDrawable(R.drawable.top_line));
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (myListview != null)
				myListview.invalidateViews();
			super.handleMessage(msg);
		}
	};

	/** 지도: 장소들을 들르는 순서대로 */
	@Override
	public void onClick(View v) {
		// Nothing can be mapped before the course has loaded.
		if (places == null)
			return;
		double[] latList = new double[places.size()];
		double[] lonList = new double[places.size()];
		String[] codeList = new String[places.size()];
		// The arrays keep the places in list order, which is the visiting order the map receives.
		for (int i = 0; i < places.size(); i++) {
			HashMap<String, String> place = places.get(i).sector;
			latList[i] = Double.parseDouble(place.get("COORDINATE_LATITUDE"));
			lonList[i] = Double.parseDouble(place.get("COORDINATE_LONGITUDE"));
			codeList[i] = place.get("DATA_CODE");
		}
		Intent intent = new Intent(context, ActivityRecomMap.class);
		intent.putExtra("title", course.sector.get("TITLE"));
		intent.putExtra("LAT_LIST", latList);
		intent.putExtra("LON_LIST", lonList);
		intent.putExtra("CODE_LIST", codeList);
		startActivity(intent);
	}

	/**
	 * 추천 일정 목록에서 key번째 일정을 찾고, 그 일정의 장소들을 받는다.
	 */
	class GetCourse extends AsyncTask<Integer, Void, Boolean> {
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(Integer... key) {
			ArrayList<XmlData> courses = parse(cmsDM.getRecomCourseList());
			// A key past the end of the list returns false and shows the same network toast as a
			// failed download.
			if (courses == null || key[0] >= courses.size())
				return false;
			course = courses.get(key[0]);
			places = parse(cmsDM.getRecomCourseDetail(course.sector.get("DATA_CODE")));
			return places != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result)
				show();
			else
				Toast.makeText(context, R.string.internet_check_error, Toast.LENGTH_SHORT)
						.show();
		}
	}
}
