/*
 * Fills a list with course entries from the CMS. The constructor starts a background fetch and
 * parse, and the parsed entries are added only when that work ends, so the adapter starts empty
 * and grows on the main thread. getView then shows each entry's TITLE and PERIOD fields in the
 * given layout, reusing a recycled row when the list offers one.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.main.ActivityRecomText;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * 추천 일정 격자 (ActivityImageGrid). 만들어지면 CMS에서 추천 일정 목록을 받아 칸마다 일정의
 * 제목과 기간을 보인다. 칸의 순서가 ActivityRecomText의 key다.
 */
public class CustomListAdapterRecomDetail extends ArrayAdapter<XmlData> {

	int layout;
	LayoutInflater inflater;

	public CustomListAdapterRecomDetail(Context context, int layout) {
		super(context, layout);
		this.layout = layout;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The network read and the parse run off the main thread. add() is called only from
		// onPostExecute, which runs on the main thread, so the attached list sees the change
		// there.
		new AsyncTask<Void, Void, ArrayList<XmlData>>() {
			@Override
			protected ArrayList<XmlData> doInBackground(Void... params) {
				return ActivityRecomText.parse(new CMSDataManager().getRecomCourseList());
			}

			@Override
			protected void onPostExecute(ArrayList<XmlData> courses) {
				// The null check sits in the loop condition, so a failed fetch or parse (null)
				// adds nothing and leaves the adapter empty.
				for (int i = 0; courses != null && i < courses.size(); i++)
					add(courses.get(i));
			}
		}.execute();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		XmlData course = getItem(position);
		((TextView) v.findViewById(R.id.list_recom_detail_title)).setText(course.sector
				.get("TITLE"));
		((TextView) v.findViewById(R.id.list_recom_detail_content)).setText(course.sector
				.get("PERIOD"));
		return v;
	}
}
