/*
 * Hub of the tour desk's six tiles. onClick routes each tile in one of two ways: straight to a
 * screen through moveActivity, or through a background task that fetches data first.
 * GetSpecialList, for one, starts the intent it is given once its list is ready. The "type" extra
 * is what tells screens shared by several tiles apart.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.main.data.GetCouponSectorCount;
import com.ralretec.hawaii.main.data.GetFileFromCMS;
import com.ralretec.hawaii.main.data.GetSpecialList;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

/**
 * Tour desk (main menu 05): the real-time board, the expert page, local tours, today's special
 * goods, coupons and the recommended schedules.
 */
public class ActivityTourdesk extends Activity implements View.OnClickListener {

	/**
	 * Tile ids in on-screen order. Each one gets this activity as click listener, so a new tile
	 * needs an id here and a case in onClick.
	 */
	int[] arr = { R.id.menu01, R.id.menu02, R.id.menu03, R.id.menu04, R.id.menu05, R.id.menu06 };

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_tourdesk);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_menu06);
		((TextView) findViewById(R.id.title_text)).setText("투어데스크");

		for (int i = 0; i < arr.length; i++) {
			findViewById(arr[i]).setOnClickListener(this);
		}

		new InitLayout(context, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu01: // 실시간 여행정보
			new GetFileFromCMS(context, ActivityRealTime.class, 0).execute();
			break;
		case R.id.menu02: // 전문가
			// Tiles 02 and 03 open the same screen; only the type extra, 6 or 7, differs.
			moveActivity(6, ActivityExpert.class);
			break;
		case R.id.menu03: // 현지투어
			moveActivity(7, ActivityExpert.class);
			break;
		case R.id.menu04: { // 오늘의 특가
			Intent intent = new Intent(context, AcitivtySpecialList.class);
			intent.putExtra("type", 6);
			// The position as last stored in ActivityMain's static fields, passed as extras so the
			// list screen receives it together with the data.
			intent.putExtra("myLat", ActivityMain.lat);
			intent.putExtra("myLon", ActivityMain.lon);
			new GetSpecialList(context, intent).execute();
			break;
		}
		case R.id.menu05: // 쿠폰
			new GetCouponSectorCount(context).execute();
			break;
		case R.id.menu06: // 추천일정
			moveActivity(4, ActivityImageGrid.class);
			break;
		}
	}

	/**
	 * Starts c carrying only the int extra "type".
	 */
	public void moveActivity(int type, Class c) {
		Intent intent = new Intent(context, c);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
