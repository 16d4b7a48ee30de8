/*
 * Shows a fixed guide screen: the title text comes from the caller's "title" extra, and the list
 * holds the entries of arr_content_guide as plain single-line rows with no click handling.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

/**
 * How to use the app: the entries of R.array.arr_content_guide, one per row.
 */
public class ActivityContentGuide extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four views looked up below must exist in activity_latest_view, or findViewById
		// returns null and the chained calls throw.
		setContentView(R.layout.activity_latest_view);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_setting);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));

		((ListView) findViewById(R.id.list_listview)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.arr_content_guide)));

		new InitLayout(this, this);
	}
}
