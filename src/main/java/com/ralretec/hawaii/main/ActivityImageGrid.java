/*
 * Shows a grid of recommended schedules and opens ActivityRecomText for the tapped cell. init
 * reads the "type" and "detailCode" extras and sets the title bar, using type as an index into
 * ActivityAreaMap's title arrays. onCreate then attaches an adapter built from just the context
 * and a layout. A cell tap sends only its position onward.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRecomDetail;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * Grid screen whose title images are chosen by the "type" extra. A cell opens the text screen of
 * its own schedule.
 */
public class ActivityImageGrid extends Activity implements View.OnTouchListener {
	GridView myListview;
	CustomListAdapterRecomDetail adapter;
	CMSParser cmsPaser;

	ArrayList<XmlData> imageDatas;
	ArrayList<XmlData> m_xmlData;
	String detailCode;

	int type;

	Activity activity;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		setContentView(R.layout.activity_image_grid);
		// init runs after setContentView because it looks up the title views.
		init();
		new InitLayout(context, activity);

		myListview = (GridView) findViewById(R.id.grid_gridview);
		adapter = new CustomListAdapterRecomDetail(context, R.layout.list_recom_detail);
		myListview.setAdapter(adapter);

		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {

				// The tapped position is the schedule's key.
				moveActivity(position);
			}
		});

	}

	private void init() {

		Intent intent = getIntent();
		// Defaults to 0; a value outside the bounds of ActivityAreaMap.map_title or map_title_icon
		// throws ArrayIndexOutOfBoundsException in the lines below.
		type = intent.getIntExtra("type", 0);
		detailCode = intent.getStringExtra("detailCode");

		ImageView title_image = (ImageView) findViewById(R.id.title);
		ImageView title_icon_image = (ImageView) findViewById(R.id.title_icon);
		TextView title_text_image = (TextView) findViewById(R.id.title_text);
		title_image.setBackgroundResource(ActivityAreaMap.map_title[type]);
		title_icon_image
				.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		title_text_image.setText(this.getString(R.string.recommend_schedule));

		TextView recom_detail_title = (TextView) findViewById(R.id.recom_detail_title);
		recom_detail_title.setText("("+ "" +")");

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.MAGENTA);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			break;
		}

		return true;

	}

	public void moveActivity(int key) {
		Intent intent = new Intent(ActivityImageGrid.this,
				ActivityRecomText.class);
		// The receiving screen gets only the int position, under "key".
		intent.putExtra("key", key);
		startActivity(intent);
	}

}
