/*
 * Lists walking courses read once from a stored file, showing name and intro per row, and opens
 * ActivityOllehMapView for the tapped course. onItemClick turns the course's PATH string into an
 * array of point strings. It sends the facility, coordinate and code extras empty, so the map gets
 * only the route.
 */
package com.ralretec.hawaii.olleh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Olleh walking courses (packages 0 and 1): the courses GetFileFromCMS saved to listOlleh.xml
 * (NAME, INTRO, PATH as "lon,lat" pairs split by ';'); a course opens on the map.
 */
public class ActivityOlleh extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Starts empty so that a missing file yields an empty list rather than null.
	 */
	ArrayList<XmlData> items = new ArrayList<XmlData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latest_view);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_menu05_s);
		((TextView) findViewById(R.id.title_text)).setText(R.string.olleh);

		try {
			// A missing file is only logged, and the list stays empty.
			items = new CMSParser("").GetXmlData(openFileInput("listOlleh.xml"), 10);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		ListView list = (ListView) findViewById(R.id.list_listview);
		list.setAdapter(new ArrayAdapter<XmlData>(this, R.layout.list_olleh, items) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				// A recycled row view is refilled instead of inflated again.
				if (v == null)
					v = getLayoutInflater().inflate(R.layout.list_olleh, null);
				((TextView) v.findViewById(R.id.list_olleh_title)).setText(items.get(position).sector.get("NAME"));
				((TextView) v.findViewById(R.id.list_olleh_subTitle)).setText(items.get(position).sector.get("INTRO"));
				return v;
			}
		});
		list.setOnItemClickListener(this);

		new InitLayout(this, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		XmlData course = items.get(position);
		String path = course.sector.get("PATH");
		Intent intent = new Intent(this, ActivityOllehMapView.class);
		intent.putExtra("Olleh", true);
		intent.putExtra("title", course.sector.get("NAME"));
		// Splitting on ';' leaves one "lon,lat" pair per element, the form GetMinDistanceOfCourse
		// also parses; "157.8,21.3;157.9,21.4" becomes two entries. A course without PATH sends an
		// empty array.
		intent.putExtra("PATH", path != null ? path.split(";") : new String[0]);
		// These extras are present but empty, so a receiver reading them gets zero-length values
		// instead of null.
		intent.putParcelableArrayListExtra("arrFacList", new ArrayList<XmlData>());
		intent.putExtra("LAT_LIST", new double[0]);
		intent.putExtra("LON_LIST", new double[0]);
		intent.putExtra("CODE_LIST", new String[0]);
		startActivity(intent);
	}
}
