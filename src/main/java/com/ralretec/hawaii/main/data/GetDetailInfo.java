/*
 * Fetches a place's detail XML and its review-board XML and caches both as private files keyed by
 * the place code, then opens ActivityDetailView. Both constructors capture the code, image and
 * XmlData for one list position up front. doInBackground chooses lodging calls when type is 3 and
 * travel-info calls otherwise. onPostExecute flattens the XmlData into a fixed string array with
 * StringArrayData, and moveActivity maps that array to intent extras.
 */
package com.ralretec.hawaii.main.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterDetail;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRecomText;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDetailInfo extends AsyncTask<Integer, String, Boolean> {

	Context context;
	private MyProgressDialog progressDialog;
	private CMSDataManager cmsDM;
	private XmlData xmlData;
	private Bitmap bitmap;
	private int type;
	private String distance;
	private String code;
	boolean isOlleh = false;

	/**
	 * Here the detail code comes from the adapter row itself, and isOlleh stays false.
	 */
	public GetDetailInfo(Context context, CustomListAdapterDetail adapter,
			int type, String distance, int position) {
		this.context = context;
		this.type = type;
		this.distance = distance;

		this.code = adapter.getDetailCode(position);
		this.bitmap = (Bitmap) adapter.getItem(position);
		this.xmlData = adapter.getXmlData(position);
		cmsDM = new CMSDataManager();
	}

	/**
	 * Here the caller supplies the code, and isOlleh makes StringArrayData read DATA_DETAIL_CODE
	 * instead of DATA_CODE.
	 */
	public GetDetailInfo(Context context, CustomListAdapterRecomText adapter,
			int type, String distance, int position, String code,
			boolean isOlleh) {
		this.context = context;
		this.type = type;
		this.distance = distance;
		this.code = code;
		this.isOlleh = isOlleh;

		this.bitmap = adapter.getBitmap(position);
		this.xmlData = adapter.getXmlData(position);
		cmsDM = new CMSDataManager();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = MyProgressDialog.show(context, "", "", true, true,
				null);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {

		InputStream in;

		if (type != 3)
			in = cmsDM.getTravelInfoDetail(code);
		else
			in = cmsDM.getLodgeDetail(code);

		// Both files must be written for success; if the second download fails, the first file
		// stays on disk but the task still reports failure.
		try {
			BufferedInputStream bis = new BufferedInputStream(in);
			FileOutputStream fos = context.openFileOutput("detailInfo_" + code
					+ ".xml", Context.MODE_PRIVATE);
			writeFile(bis, fos);
			bis.close();
			fos.close();

			if (type != 3)
				in = cmsDM.getBoardTravelInfoList(code, 1, 20);
			else
				in = cmsDM.getBoardLodgeList(code, 1, 20);

			bis = new BufferedInputStream(in);
			// Board list fetched with arguments 1 and 20 and stored as evalInfo_<code>.xml beside
			// detailInfo_<code>.xml.
			fos = context.openFileOutput("evalInfo_" + code + ".xml",
					Context.MODE_PRIVATE);
			writeFile(bis, fos);
			bis.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		if (result)
			moveActivity(bitmap, StringArrayData(xmlData));
		else
			Toast.makeText(context,
					context.getString(R.string.internet_check_error),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a 14-slot array whose positions form a contract with moveActivity: 0 code, 1 view
	 * type, 3 name, 5 intro, 6 address, 7 and 8 coordinates, 9 cost, 10 phone. Slots 2, 4 and 11
	 * to 13 are filled but not read by moveActivity.
	 */
	public String[] StringArrayData(XmlData d) {
		String name_jeju = context.getString(R.string.name_jeju);
		String name_jeju_island = context.getString(R.string.name_jeju_island);

		String[] StringArrayData = new String[14];
		// Concatenating with "" turns a missing key into the text "null" rather than a null
		// element.
		StringArrayData[0] = (isOlleh) ? d.sector.get("DATA_DETAIL_CODE") + ""
				: d.sector.get("DATA_CODE") + "";
		// moveActivity later parses this slot with Integer.parseInt, so getMainViewTypeFromCode
		// must yield integer text.
		StringArrayData[1] = cmsDM.getMainViewTypeFromCode(StringArrayData[0])
				+ "";
		StringArrayData[2] = d.sector.get("MULTIMEDIA_URL");
		StringArrayData[3] = d.sector.get("NAME");

		if (type != 3)
			StringArrayData[4] = (d.sector.get("GRADE") != null) ? d.sector
					.get("GRADE") : "";
		else
			StringArrayData[4] = (d.sector.get("GRADEAVG") != null) ? d.sector
					.get("GRADEAVG") : "";

		StringArrayData[5] = d.sector.get("INTRO");

		if (type != 3)
			StringArrayData[6] = d.sector.get("ADDR");
		else
			StringArrayData[6] = d.sector.get("ADDRESS");

		// Both region names are stripped from the address in this order, so if one name contains
		// the other, the order decides what text remains.
		if (StringArrayData[6] != null)
			StringArrayData[6] = StringArrayData[6].replace(name_jeju, "")
					.replace(name_jeju_island, "");

		StringArrayData[7] = d.sector.get("COORDINATE_LATITUDE");
		StringArrayData[8] = d.sector.get("COORDINATE_LONGITUDE");
		StringArrayData[9] = d.sector.get("COST");

		if (type != 3)
			StringArrayData[10] = d.sector.get("TEL");
		else
			StringArrayData[10] = d.sector.get("PHONE");

		String strCoupon = d.sector.get("COUPON_CODE");
		// "1" marks a non-empty coupon code; otherwise the slot is the empty string.
		StringArrayData[11] = (strCoupon != null && !strCoupon.equals("")) ? "1"
				: "";

		StringArrayData[12] = "0";
		StringArrayData[13] = "0";

		return StringArrayData;
	}

	public void writeFile(InputStream is, OutputStream os) throws IOException {
		while (true) {
			int c = is.read();
			if (c == -1)
				break;
			os.write(c);
		}
		os.flush();
	}

	/**
	 * myLat and myLon carry the place's own coordinates from slots 7 and 8, while distance is
	 * passed through unchanged from the constructor.
	 */
	public void moveActivity(Bitmap image, String[] getXmlData) {
		Intent intent = new Intent(context, ActivityDetailView.class);
		int type = Integer.parseInt(getXmlData[1]);

		intent.putExtra("image", image);
		intent.putExtra("type", type);
		intent.putExtra("detailCode", getXmlData[0]);
		intent.putExtra("searchTxt", getXmlData[3]);
		intent.putExtra("myLat", getXmlData[7]);
		intent.putExtra("myLon", getXmlData[8]);
		intent.putExtra("distance", distance);
		intent.putExtra("price", getXmlData[9]);
		intent.putExtra("discribe", getXmlData[5]);
		intent.putExtra("tel", getXmlData[10]);
		intent.putExtra("address", getXmlData[6]);
		context.startActivity(intent);
	}
}
