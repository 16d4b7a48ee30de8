/*
 * Loads and parses one sector list in the background, then starts the intent supplied by the
 * caller, adding the list as "datas_main" and the category index as "type". Index 3 selects the
 * lodging list and any other index selects the travel-info list for MainViewType_ALL[key], both
 * queried with the flag set to false.
 */
package com.ralretec.hawaii.main.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.utill.MyProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;

public class GetSector extends AsyncTask<Integer, Void, Void> {

	Context context;
	Intent intent;
	MyProgressDialog progressDialog;
	private CMSDataManager cmsDM;
	private CMSParser cmsParser;
	private ArrayList<XmlData> items;
	int key;

	public GetSector(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		cmsDM = new CMSDataManager();
		cmsParser = new CMSParser("");
	}

	@Override
	protected void onPreExecute() {
		progressDialog = MyProgressDialog.show(context, "", "", true, true,
				null);
	}

	@Override
	protected Void doInBackground(Integer... params) {
		InputStream is;

		key = params[0];

		if (key != 3)
			is = cmsDM.getTravelInfoSectorList(
					CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
					CmsDataSet.MainViewType_ALL[key], false);
		else
			is = cmsDM.getLodgeSectorList(
					CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, false);

		// The parsed list goes into items, which onPostExecute adds to the intent.
		items = cmsParser.GetXmlData(is, 10);

		return null;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void unused) {
		// No success flag is checked, so the intent is always started, carrying whatever items
		// parsing produced.
		progressDialog.dismiss();

		intent.putExtra("type", key);
		intent.putParcelableArrayListExtra("datas_main", items);

		context.startActivity(intent);

	}

}
