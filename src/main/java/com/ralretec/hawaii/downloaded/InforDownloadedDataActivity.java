/*
 * Shows one row per sector, or per guide category for kind 4, with downloaded and server counts
 * handed in by the caller. Each row can be downloaded, downloaded again or deleted for offline
 * use. A button's tag carries its row into onClick, which starts a Download task. That task first
 * wipes the row's stored rows, pictures and feed file, then refetches and stores them unless it is
 * deleting, and in every case recounts downCount[row] before the list is redrawn. Tapping a row
 * that has stored data opens it from the phone: the saved feed file for a sector, or the guide
 * list screen for a guide category.
 */
package com.ralretec.hawaii.downloaded;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.guide.ActivityGuideListMore;
import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.main.ActivityAreaMap;
import com.ralretec.hawaii.main.ActivityDownloadList;
import com.ralretec.hawaii.utill.DBDownloaded;
import com.ralretec.hawaii.utill.DBDownloadedImage;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.XmlDomParser;
import com.ralretec.hawaiipaid.R;

import giil.xml.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * My Pocket's downloads for one kind ("type" 0-3, 4 the tour guide): one row per sector (per guide
 * category for the guide) with the server's and the downloaded counts. A sector is downloaded whole
 * for offline use: the CMS feed into <type>_<sector>.xml, one DOWNLOADED row per place and its
 * photo under /data/ralretec/jeju/<type>/<sector>/; a guide category into GUIDE_TABLE. A row can be
 * updated (downloaded again) or deleted, and a downloaded row opens offline.
 */
public class InforDownloadedDataActivity extends Activity implements View.OnClickListener {

	Context context;
	/**
	 * type indexes ActivityAreaMap's title arrays, so it must be 0 to 4.
	 */
	int type;
	ListView myListview;
	/** Per row: the server's count and the downloaded count. */
	String[] names;
	/**
	 * Both arrays are sized to names and indexed by list position. Download rewrites downCount,
	 * while the adapter and the row click read it, so a row shows update and delete once its count
	 * is above zero.
	 */
	int[] serverCount, downCount;
	/**
	 * Shared by every Download task started from this screen.
	 */
	CMSDataManager cmsDM = new CMSDataManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_latest_view);
		new InitLayout(context, this);

		type = getIntent().getIntExtra("type", 0);
		((ImageView) findViewById(R.id.title)).setBackgroundResource(ActivityAreaMap.map_title[type]);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		((TextView) findViewById(R.id.title_text)).setText(getResources().getStringArray(R.array.arr_menu_text)[type]);

		// Guide categories by their names for this region; My Pocket keys their counts by the resource's names.
		names = type != 4 ? CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector
				: Arrays.copyOf(CmsDataSet.GUIDE_CATEGORY_NAME, CmsDataSet.GUIDE_MCAT_SELECTER.length);
		// For the guide, the row's resource name, not its display name, is the SECTOR_NAME key in
		// the server counts. The array is indexed by row, so it needs at least as many entries as
		// there are guide rows.
		String[] guideKeys = getResources().getStringArray(R.array.arr_guide_main);
		serverCount = new int[names.length];
		downCount = new int[names.length];

		// The server's counts per sector (or guide category), as My Pocket read them.
		ArrayList<XmlData> downList = getIntent().getParcelableArrayListExtra("downList");
		// The last matching entry of downList wins, and a row with no match keeps 0. A missing
		// extra leaves every server count at 0. CONTENT_CNT is parsed with parseInt, so it must be
		// an integer string.
		for (int j = 0; downList != null && j < names.length; j++) {
			// Non-guide rows match on the upper-cased CMS sector name.
			String key = type != 4 ? CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[j].toUpperCase() : guideKeys[j];
			for (XmlData d : downList)
				if (key.equals(d.sector.get("SECTOR_NAME")))
					serverCount[j] = Integer.parseInt(d.sector.get("CONTENT_CNT"));
		}
		// The downloaded counts My Pocket found, keyed by row.
		ArrayList<HashMap<String, Integer>> downloaded = (ArrayList<HashMap<String, Integer>>) getIntent()
				.getSerializableExtra("arrDownloadedSectorCount");
		// Each entry names its row in "kind" and its count in "totalCount", so kind must be a row
		// index.
		for (int k = 0; downloaded != null && k < downloaded.size(); k++)
			downCount[downloaded.get(k).get("kind")] = downloaded.get(k).get("totalCount");

		myListview = (ListView) findViewById(R.id.list_listview);
		// The rows are built from names and the parallel count arrays. notifyDataSetChanged after
		// a Download redraws them with the new counts.
		myListview.setAdapter(new ArrayAdapter<String>(this, R.layout.list_mypocket_down, names) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				if (v == null)
					v = getLayoutInflater().inflate(R.layout.list_mypocket_down, null);
				((ImageView) v.findViewById(R.id.list_mypocket_down_icon)).setImageResource(ActivityAreaMap.map_title_icon[type]);
				((TextView) v.findViewById(R.id.list_mypocket_down_title)).setText(names[position]);
				((TextView) v.findViewById(R.id.list_mypocket_down_count)).setText("(" + downCount[position] + "/" + serverCount[position] + ")");
				TextView down = (TextView) v.findViewById(R.id.list_mypocket_down_btn);
				// A row with stored data offers update instead of download, and both go through
				// the same Download task.
				down.setText(downCount[position] > 0 ? R.string.update : R.string.download);
				// The activity is the click listener for every button, so the tag is what tells
				// onClick which row was meant.
				down.setTag(position);
				down.setOnClickListener(InforDownloadedDataActivity.this);
				View del = v.findViewById(R.id.list_mypocket_btn_del);
				// Delete is shown only when there is something stored to delete.
				del.setVisibility(downCount[position] > 0 ? View.VISIBLE : View.GONE);
				del.setTag(position);
				del.setOnClickListener(InforDownloadedDataActivity.this);
				return v;
			}
		});
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows with stored data open; any other row shows the no_down message.
				if (downCount[position] > 0)
					moveActivity(position);
				else
					Toast.makeText(context, R.string.no_down, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int row = (Integer) v.getTag();
		// The second parameter tells Download what to do: 0 for the delete button means delete,
		// and 1 for the download or update button means fetch.
		new Download().execute(row, v.getId() == R.id.list_mypocket_btn_del ? 0 : 1);
	}

	/**
	 * This is the private file holding a sector's feed. Example: type 2 and a CMS name "A/B" give
	 * "2_AB.xml". The slash is dropped because openFileOutput takes no path separators.
	 */
	String fileName(int sector) {
		return type + "_" + CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[sector].replace("/", "") + ".xml";
	}

	/**
	 * Pictures go in one folder per type and row index under external storage. sector() empties
	 * this folder before every fetch or delete.
	 */
	File imageDir(int sector) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/ralretec/jeju/" + type + "/" + sector + "/");
	}

	/** Opens a downloaded sector's list, or a guide category, from the phone. */
	public void moveActivity(int row) {
		Intent intent;
		if (type != 4) {
			// If the saved feed cannot be opened, dbSector stays null, and the list screen is
			// still started with it.
			ArrayList<XmlData> dbSector = null;
			try {
				XmlDomParser parser = new XmlDomParser();
				dbSector = parser.getBasicData(parser.getRoot(parser.parsing(openFileInput(fileName(row)))));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			intent = new Intent(context, ActivityDownloadList.class);
			intent.putExtra("to", 0);
			intent.putExtra("type", type);
			intent.putExtra("sector", row);
			// The parsed items go along in the intent, so the list is built from what was stored.
			intent.putParcelableArrayListExtra("dbSector", dbSector);
		} else {
			intent = new Intent(context, ActivityGuideListMore.class);
			intent.putExtra("isMyPocket", true);
			intent.putExtra("position", row);
			intent.putExtra("title", names[row]);
		}
		startActivity(intent);
	}

	/** Saves a photo under dir by the last part of its URL, the name the image screens look for. */
	String saveImage(String url, File dir) {
		// The file is named by the URL's last segment. Example: ".../p/12.jpg" becomes "12.jpg".
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try {
			// The folder is created on demand. An I/O failure returns null, which sector() records
			// as no picture and guide() stores as a null IMAGE_PATH.
			dir.mkdirs();
			copy(new URL(url).openStream(), new FileOutputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}

	/** Copies the whole stream into out and closes both. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		out.close();
	}

	/** params: the row, and 1 to download (again) or 0 to delete. */
	class Download extends AsyncTask<Integer, Void, Boolean> {
		MyProgressDialog progressDialog;
		/**
		 * delete and row are set in doInBackground and read in onPostExecute, which always runs
		 * after it.
		 */
		boolean delete;
		int row;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			row = params[0];
			delete = params[1] == 0;
			DBDownloaded db = new DBDownloaded(context);
			DBDownloadedImage dbImages = new DBDownloadedImage(context);
			// Both databases are opened here and closed in the finally block, whatever the
			// outcome.
			db.open();
			dbImages.open();
			try {
				return type != 4 ? sector(db, dbImages) : guide(db);
			} finally {
				// The recount runs even after a failure or an exception, so the row shows what is
				// really stored. For example, a guide download that stopped midway shows the
				// entries it did insert. downCount is written here on the background thread and
				// redrawn in onPostExecute.
				downCount[row] = type != 4 ? db.getCount(type + "", CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[row])
						: count(db.selectGuide(CmsDataSet.GUIDE_MCAT_SELECTER[row]));
				db.close();
				dbImages.close();
			}
		}

		/**
		 * Takes the size of the cursor and closes it.
		 */
		int count(Cursor cursor) {
			int n = cursor.getCount();
			cursor.close();
			return n;
		}

		/**
		 * Always clears the sector first: its rows in both tables and the pictures in its folder.
		 * An update is therefore a full replace, and a delete stops after also removing the feed
		 * file, with deleteFile's result as the task's result.
		 */
		boolean sector(DBDownloaded db, DBDownloadedImage dbImages) {
			String sector = CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector_CMSName[row];
			String[] where = { type + "", sector };
			db.delete(DBDownloaded.TABLE, DBDownloaded.MAIN_VIEW_TYPE + " = ? AND " + DBDownloaded.SECTOR_WORD + " = ?", where);
			dbImages.delete(DBDownloadedImage.TABLE, DBDownloadedImage.MAIN_VIEW_TYPE + " = ? AND " + DBDownloadedImage.SECTOR_WORD + " = ?", where);
			// listFiles gives null when the folder does not exist yet.
			File[] images = imageDir(row).listFiles();
			for (int i = 0; images != null && i < images.length; i++)
				images[i].delete();
			if (delete)
				return deleteFile(fileName(row));

			// Kind 3 uses the lodge feed, and the other kinds use the travel info feed for their
			// view type.
			InputStream in = type == 3 ? cmsDM.getLodgeAllDetail(CmsDataSet.DEFAULT_ALL, sector, "Y")
					: cmsDM.getTravelInfoAllDetail(CmsDataSet.MainViewType_ALL[type], sector, "Y");
			// A null stream means the fetch failed. The rows and pictures are already cleared at
			// this point, but the former feed file is left in place.
			if (in == null)
				return false;
			ArrayList<XmlData> items;
			try {
				// The feed is saved first and then parsed back from the saved file, so
				// moveActivity later reads the very bytes that were stored.
				copy(in, openFileOutput(fileName(row), MODE_PRIVATE));
				XmlDomParser parser = new XmlDomParser();
				Element root = parser.getRoot(parser.parsing(new FileInputStream(getFileStreamPath(fileName(row)))));
				// A file that does not parse to a root element counts as a failure.
				if (root == null)
					return false;
				items = parser.getBasicData(root);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			// One timestamp is shared by every row of this download.
			long now = System.currentTimeMillis();
			for (XmlData item : items) {
				String code = item.sector.get("DATA_CODE");
				String url = item.sector.get("MULTIMEDIA_URL");
				// A missing or empty MULTIMEDIA_URL, or a failed save, leaves image null. The
				// place row then records IMAGE_COUNT 0, and no image row is written.
				String image = url != null && url.length() > 0 ? saveImage(url, imageDir(row)) : null;
				ContentValues values = new ContentValues();
				values.put(DBDownloaded.MAIN_VIEW_TYPE, type + "");
				values.put(DBDownloaded.SECTOR_WORD, sector);
				values.put(DBDownloaded.XML, code);
				values.put(DBDownloaded.IMAGE_COUNT, image != null ? 1 : 0);
				values.put(DBDownloaded.TIMESTAMP, now);
				// The place table takes the CMS language code, while the image table below takes
				// the language string resource.
				values.put("LANGUAGE", CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE);
				db.insert(DBDownloaded.TABLE, values);
				if (image != null) {
					values = new ContentValues();
					values.put(DBDownloadedImage.MAIN_VIEW_TYPE, type + "");
					values.put(DBDownloadedImage.SECTOR_WORD, sector);
					values.put(DBDownloadedImage.CODE, code);
					values.put(DBDownloadedImage.MCAT, "");
					values.put(DBDownloadedImage.LOCAL_FILE_NAME, image);
					values.put(DBDownloadedImage.URL, url);
					values.put(DBDownloadedImage.REFERENCE_COUNT, 0);
					values.put(DBDownloadedImage.TIMESTAMP, now);
					values.put(DBDownloadedImage.LANGUAGE, getString(R.string.language));
					dbImages.insert(DBDownloadedImage.TABLE, values);
				}
			}
			return true;
		}

		/**
		 * Clears every MCAT of the category in the current CMS language, then refetches the
		 * category list and each entry's detail one at a time. A missing detail stops the loop
		 * with false, and the entries already inserted are kept.
		 */
		boolean guide(DBDownloaded db) {
			String[] mcat = CmsDataSet.GUIDE_MCAT_SELECTER[row];
			for (int i = 0; i < mcat.length; i++)
				db.delete("GUIDE_TABLE", "MCAT = ? AND LANGUAGE = ?", new String[] { mcat[i], CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE });
			if (delete)
				return true;

			CMSParser cmsParser = new CMSParser("");
			ArrayList<DataFormat.categoryData> items = cmsParser.getCategoryData(cmsDM.getTravelGuideList(
					CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL, CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST, mcat,
					row == 2, 1, 999), row);
			// A null list means the fetch or parse failed, and the category stays empty.
			if (items == null)
				return false;
			for (DataFormat.categoryData item : items) {
				DataFormat.guideDetailData detail = cmsParser.getGuideDetail(cmsDM.getGuideDetailData(item.detail_code));
				if (detail == null)
					return false;
				// Only the first image URL of a detail is saved.
				String image = detail.image_url.size() > 0 ? saveImage(detail.image_url.get(0), imageDir(row)) : null;
				ContentValues values = new ContentValues();
				// The guide screens find an entry by one of its category's MCAT codes.
				values.put("MCAT", Arrays.asList(mcat).contains(item.cat_mCat) ? item.cat_mCat : mcat[0]);
				values.put("DETAIL_CODE", item.detail_code);
				values.put("TITLE", item.title);
				values.put("SUB_TITLE", detail.sub_title);
				values.put("DESCRIPTION", detail.description);
				values.put("IMAGE_PATH", image);
				values.put("LANGUAGE", CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE);
				db.insert("GUIDE_TABLE", values);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Rows are redrawn with the count made in doInBackground. The toast depends on which
			// action ran and whether it succeeded, and a failed download shows the network error
			// text.
			progressDialog.dismiss();
			((ArrayAdapter) myListview.getAdapter()).notifyDataSetChanged();
			if (delete)
				Toast.makeText(context, ok ? R.string.delete_DB_OK : R.string.delete_DB_Fail, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, ok ? R.string.download_completed : R.string.internet_check_error, Toast.LENGTH_SHORT).show();
		}
	}
}
