/*
 * Reads the stored notice file once in onCreate into items and shows each entry's title and date
 * through an inline ArrayAdapter. A tap inflates a detail view into an AlertDialog. The adapter
 * and the click handler index the same items list, so its order is both the display order and the
 * lookup order.
 */
package com.ralretec.hawaii.notice;

import android.app.Activity;
import android.app.AlertDialog;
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
 * The notices that ActivitySetting saved to listNotice.xml just before, newest first as the CMS
 * sends them (TITLE, UP_TIME, CONTENT). A tap shows the whole notice.
 */
public class NoticeListAtivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Starts empty so that a missing file leaves an empty list for the adapter instead of null.
	 */
	ArrayList<XmlData> items = new ArrayList<XmlData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latest_view);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_setting);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));

		try {
			// A missing file is only logged; the screen then shows no rows.
			items = new CMSParser("").GetXmlData(openFileInput("listNotice.xml"), 10);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		ListView list = (ListView) findViewById(R.id.list_listview);
		list.setAdapter(new ArrayAdapter<XmlData>(this, R.layout.list_notice, items) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				// A view handed back by the list is refilled rather than inflated again.
				if (v == null)
					v = getLayoutInflater().inflate(R.layout.list_notice, null);
				((TextView) v.findViewById(R.id.list_notice_text)).setText(items.get(position).sector.get("TITLE"));
				((TextView) v.findViewById(R.id.list_notice_date)).setText(items.get(position).sector.get("UP_TIME"));
				return v;
			}
		});
		list.setOnItemClickListener(this);

		new InitLayout(this, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		XmlData notice = items.get(position);
		View v = getLayoutInflater().inflate(R.layout.activity_notice_detail, null);
		((TextView) v.findViewById(R.id.list_notice_detail_title)).setText(notice.sector.get("TITLE"));
		((TextView) v.findViewById(R.id.list_notice_detail_date)).setText(notice.sector.get("UP_TIME"));
		((TextView) v.findViewById(R.id.list_notice_detail_text)).setText(notice.sector.get("CONTENT"));
		// The close button has no listener of its own; the dialog's default handling dismisses it.
		new AlertDialog.Builder(this).setView(v).setPositiveButton(R.string.close, null).show();
	}
}
