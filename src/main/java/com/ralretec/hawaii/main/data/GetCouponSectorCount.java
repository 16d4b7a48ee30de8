/*
 * Gathers per-sector content counts for four categories before opening the coupon screen.
 * doInBackground queries indexes 0 to 2 as travel-info sector lists and index 3 as the lodging
 * sector list. getSectorListCount turns each XML reply into a map from sector name to count, plus
 * a "totalCount" entry. The task keeps only the maps with a nonzero total and tags each one with
 * its category index. onPostExecute passes the list to ActivityCoupon with ActivityMain's
 * coordinates, or shows a connection-error toast if no category has content.
 */
package com.ralretec.hawaii.main.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.main.ActivityCoupon;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Document;
import giil.xml.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GetCouponSectorCount extends AsyncTask<Integer, Void, Boolean> {

	Context context;
	MyProgressDialog progressDialog;
	CMSDataManager cmsDM;
	InputStream in;
	XmlDomParser mXmlDomParser;
	ArrayList<HashMap<String, Integer>> arrCouponSectorCount;
	HashMap<String, Integer> map;
	int totalCount;
	String sectorName;
	int pos;

	public GetCouponSectorCount(Context context) {
		this.context = context;
		cmsDM = new CMSDataManager();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = MyProgressDialog.show(context, "", "", true, true,
				null);
		arrCouponSectorCount = new ArrayList<HashMap<String, Integer>>();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		for (int pos = 0; pos < 4; pos++) {
			mXmlDomParser = new XmlDomParser();

			if (pos != 3) {
				map = getSectorListCount(
						mXmlDomParser,
						cmsDM.getTravelInfoSectorList(
								CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
								CmsDataSet.MainViewType_ALL[pos], true), pos);
				totalCount = map.get("totalCount");
				// Categories with nothing counted are dropped, so "kind" records the original
				// index; for example, if index 1 totals 0, the list holds kinds 0, 2 and 3.
				if (totalCount != 0) {
					map.put("kind", pos);
					arrCouponSectorCount.add(map);
				}
			} else {
				map = getSectorListCount(mXmlDomParser, cmsDM
						.getLodgeSectorList(
								CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL,
								true), pos);
				totalCount = map.get("totalCount");
				if (totalCount != 0) {
					map.put("kind", pos);
					arrCouponSectorCount.add(map);
				}
			}
		}
		// Returns false when every category totalled zero, which also covers all four replies
		// being null or unparsable.
		if (arrCouponSectorCount == null)
			return false;
		else if (arrCouponSectorCount.size() == 0)
			return false;
		else
			return true;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean state) {
		progressDialog.dismiss();

		if (state) {
			Intent intent = new Intent(context, ActivityCoupon.class);
			intent.putExtra("type", 0);
			intent.putExtra("arrCouponSectorCount", arrCouponSectorCount);
			intent.putExtra("myLat", ActivityMain.lat);
			intent.putExtra("myLon", ActivityMain.lon);
			context.startActivity(intent);
		} else {
			Toast.makeText(context,
					context.getString(R.string.internet_check_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * CMS에서 받아온 섹터명, 갯수는 XML 데이터로 받아 각각의 key, value값으로 저장. 후에 value 값을
	 * totalCount라는 key로 다시 저장한다. (애초에 totalCount = map.get("totalCount"); 가
	 * 가능토록)
	 */
	private HashMap getSectorListCount(XmlDomParser mXmlDomParser,
			InputStream is, int pos) {

		HashMap<String, Integer> map = new HashMap<String, Integer>();
		ArrayList<String> arrName = new ArrayList<String>();

		int total = 0;
		String name;
		String count;
		int cnt;

		for (int k = 0; k < CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector.length; k++)
			arrName.add(CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector[k]
					.toUpperCase());

		if (is != null) {
			Document doc = mXmlDomParser.parsing(is);
			Element root = mXmlDomParser.getRoot(doc);

			if (root != null) {
				ArrayList<XmlData> mXmlData = mXmlDomParser
						.getBasicData(root);

				for (int i = 0; i < mXmlData.size(); i++) {
					name = mXmlData.get(i).sector.get("SECTOR_NAME");
					count = mXmlData.get(i).sector.get("CONTENT_CNT");
					// CONTENT_CNT must be integer text, because parseInt throws on anything else.
					cnt = Integer.parseInt(count);
					map.put(name, cnt);
					// The match is case-sensitive against the upper-cased list, so a sector name
					// arriving in lower case is stored but not counted.
					if (arrName.contains(name))
						total += cnt;
				}

				map.put("totalCount", total);

				return map;
			} else {
				map.put("totalCount", total);
				return map;
			}
		} else {
			map.put("totalCount", total);
			return map;
		}

	}

}
