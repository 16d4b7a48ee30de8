/*
 * Searches places by a typed word and lists the results, with two buttons that open the recently
 * viewed and favourite lists. onClick rejects an empty word, then Search fetches and parses the
 * CMS results off the UI thread. The adapter is then replaced with a new one built from the
 * results and the current position held in ActivityMain. A row tap reads the distance text already
 * drawn in that row and opens the place through GetDetailInfo.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.main.data.GetDetailInfo;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * Search (tab 4): finds places of every kind by a word of their name through the CMS and lists them
 * like the other lists; a row opens the place. The two buttons open the recently viewed places and
 * the favourites.
 */
public class ActivitySearch extends Activity implements View.OnClickListener {

	Context context;
	EditText input;
	ListView myListview;
	CustomListAdapterDetail adapter;
	/**
	 * Created with the activity and shared by the search task and the row clicks.
	 */
	CMSDataManager cmsDM = new CMSDataManager();

	/**
	 * The adapter posts to this handler, and invalidateViews redraws the rows without rebuilding
	 * the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (myListview != null)
				myListview.invalidateViews();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_search);
		((TextView) findViewById(R.id.title_text)).setText(R.string.menu_search);

		input = (EditText) findViewById(R.id.serarch_in);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.mypocket_tab_01).setOnClickListener(this);
		findViewById(R.id.mypocket_tab_02).setOnClickListener(this);

		myListview = (ListView) findViewById(R.id.list_listview);
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The distance is taken from the row's TextView as displayed, not recomputed.
				String distance = ((TextView) view.findViewById(R.id.distance)).getText().toString();
				new GetDetailInfo(context, adapter, cmsDM.getMainViewTypeFromCode(adapter.getDetailCode(position)),
						distance, position).execute();
			}
		});

		new InitLayout(context, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn: {
			// The word is trimmed, so a word made only of spaces counts as empty.
			String word = input.getText().toString().trim();
			if (word.equals(""))
				Toast.makeText(context, R.string.insert_content, Toast.LENGTH_SHORT).show();
			else
				new Search().execute(word);
			break;
		}
		case R.id.mypocket_tab_01:
			moveActivity(0, ActivityLatestView.class);
			break;
		case R.id.mypocket_tab_02:
			moveActivity(1, ActivityFavoritetView.class);
			break;
		}
	}

	/**
	 * Passes "to" to the opened screen: 0 for the recently viewed list and 1 for favourites, as
	 * the calls above pass.
	 */
	public void moveActivity(int to, Class c) {
		Intent intent = new Intent(context, c);
		intent.putExtra("to", to);
		startActivity(intent);
	}

	class Search extends AsyncTask<String, Void, ArrayList<XmlData>> {
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected ArrayList<XmlData> doInBackground(String... params) {
			// The parsed list may be null; onPostExecute handles that case.
			return new CMSParser("").GetXmlData(cmsDM.getSearchList(params[0]), 10);
		}

		@Override
		protected void onPostExecute(ArrayList<XmlData> items) {
			progressDialog.dismiss();
			// A null result counts as no hits, so the old list is always replaced, even by an
			// empty one, and the no-result toast shows.
			if (items == null)
				items = new ArrayList<XmlData>();
			// ActivityMain.lat and lon are read when the results arrive, so distances use the
			// position at that moment.
			adapter = new CustomListAdapterDetail(context, R.layout.detail_title, items, 0, 0, handler, ActivityMain.lat, ActivityMain.lon);
			myListview.setAdapter(adapter);
			if (items.size() == 0)
				Toast.makeText(context, R.string.search_no_result, Toast.LENGTH_SHORT).show();
		}
	}
}
