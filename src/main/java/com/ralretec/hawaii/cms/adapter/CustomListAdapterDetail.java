/*
 * Binds place rows from the list it is given and fetches their thumbnails on background threads.
 * getView queues a fetch through requestDownload. startDownload runs at most THREAD_COUNT
 * DownloadThreads, and each thread stores the bitmap in its row's XmlData, messages the Handler,
 * and then calls endDownload to start the next one. These three methods synchronize on the
 * adapter, because getView runs on the UI thread and endDownload runs on worker threads. A
 * thumbnail appears only when getView runs again, so the Handler has to trigger a redraw.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.utill.DownloadBitmap;
import com.ralretec.hawaiipaid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Place rows of the lists (detail_title): photo, kind icon, name, distance from the given
 * position, intro or address, cost or phone and the coupon mark. Rows keep the order of the list
 * they are given; thumbnails are fetched on background threads (downloaded places from their
 * stored files), and the Handler is told to redraw when one arrives.
 */
public class CustomListAdapterDetail extends BaseAdapter {
	/**
	 * The caller's list itself, not a copy, so addItems grows that same list.
	 */
	ArrayList<XmlData> items;
	Context context;
	LayoutInflater inflater;
	Handler handler;
	CMSDataManager cmsDM;
	int layout;
	/**
	 * type and sector are used only to build the path of a stored thumbnail file.
	 */
	int type;
	int sector;
	/**
	 * Reference point for every row's distance.
	 */
	double myLat;
	double myLon;

	/** Indexed by the kind getMainViewTypeFromCode gives, 0..3. */
	int[] kindIcons = {R.drawable.ico_menu01_s, R.drawable.ico_menu02_s, R.drawable.ico_menu03_s, R.drawable.ico_menu04_s};

	/** Waiting thumbnails; the row bound last is fetched first. */
	Stack<XmlData> waiting = new Stack<XmlData>();
	/**
	 * Rows whose fetch thread is running; at most THREAD_COUNT entries.
	 */
	ArrayList<XmlData> loading = new ArrayList<XmlData>();
	/** Rows whose fetch has ended, with or without an image: not asked again. */
	ArrayList<XmlData> tried = new ArrayList<XmlData>();
	/**
	 * At most five fetches at once; further rows wait in the stack.
	 */
	static final int THREAD_COUNT = 5;

	public CustomListAdapterDetail(Context context, int layout, ArrayList<XmlData> items, int type, int sector,
			Handler handler, double lat, double lon) {
		this.context = context;
		this.layout = layout;
		this.items = items;
		this.type = type;
		this.sector = sector;
		this.handler = handler;
		this.myLat = lat;
		this.myLon = lon;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Used only for getMainViewTypeFromCode; the adapter sends no CMS request.
		cmsDM = new CMSDataManager();
	}

	public int getCount() {
		// A null list shows no rows until addItems supplies one.
		return items == null ? 0 : items.size();
	}

	/**
	 * The row's thumbnail, null until it has arrived.
	 */
	public Object getItem(int position) {
		// Returns the bitmap, not the row data; use getXmlData for that.
		return items.get(position).image;
	}

	public long getItemId(int position) {
		return position;
	}

	public XmlData getXmlData(int position) {
		return items.get(position);
	}

	public String getDetailCode(int position) {
		return items.get(position).sector.get("DATA_CODE");
	}

	/**
	 * Appends the next page after the rows shown. The caller refreshes the list.
	 */
	public void addItems(ArrayList<XmlData> list) {
		if (items == null) {
			// With no list yet, the given list is adopted as is.
			items = list;
		} else {
			items.addAll(list);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) v.findViewById(R.id.photo_prod);
			holder.icon = (ImageView) v.findViewById(R.id.ico_menu01_s);
			holder.name = (TextView) v.findViewById(R.id.detail_title);
			holder.distance = (TextView) v.findViewById(R.id.distance);
			holder.discribe = (TextView) v.findViewById(R.id.discribe);
			holder.price = (TextView) v.findViewById(R.id.price);
			holder.coupon = v.findViewById(R.id.has_coupon);
			// Hidden once at inflation; the holder kept in the tag spares recycled rows the
			// lookups.
			v.findViewById(R.id.type_seperator).setVisibility(View.GONE);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		XmlData xmlData = items.get(position);
		// kind ranges from 0 to 3 and indexes kindIcons; an unknown code falls to 0 and gets the
		// food icon and the INTRO/COST fields.
		int kind = cmsDM.getMainViewTypeFromCode(xmlData.sector.get("DATA_CODE"));

		holder.name.setText(xmlData.sector.get("NAME"));
		holder.distance.setText(getDistance(xmlData));
		// Lodges show their address and phone where the others show intro and cost.
		holder.discribe.setText(xmlData.sector.get(kind != 3 ? "INTRO" : "ADDRESS"));
		holder.price.setText(xmlData.sector.get(kind != 3 ? "COST" : "PHONE"));
		holder.icon.setImageResource(kindIcons[kind]);
		String coupon = xmlData.sector.get("COUPON_CODE");
		// The coupon mark shows only for a non-empty COUPON_CODE.
		holder.coupon.setVisibility(coupon == null || coupon.equals("") ? View.GONE : View.VISIBLE);

		if (xmlData.image == null) {
			// Set on every bind, because a recycled view may still hold the previous row's bitmap.
			holder.photo.setImageResource(R.drawable.photo_prod_s);
			String url = xmlData.sector.get("MULTIMEDIA_URL");
			// A row without a URL keeps the placeholder and is never fetched.
			if (url != null && url.length() > 0) {
				// Calling this on every bind is cheap, because rows that are loading or already
				// tried are ignored.
				requestDownload(xmlData);
			}
		} else {
			holder.photo.setImageBitmap(xmlData.image);
		}
		return v;
	}

	/**
	 * "From" and the distance in km, cut (not rounded) to whole metres: 12345.9 m shows as
	 * 12.345km. Empty for a place without a position.
	 */
	String getDistance(XmlData xmlData) {
		String sLat = xmlData.sector.get("COORDINATE_LATITUDE");
		String sLon = xmlData.sector.get("COORDINATE_LONGITUDE");
		// If either coordinate is missing, the distance is left empty.
		if (sLat == null || sLat.length() == 0 || sLon == null || sLon.length() == 0) {
			return "";
		}
		float[] results = new float[3];
		// results[0] receives the distance in metres; the other two slots take the bearings.
		Location.distanceBetween(myLat, myLon, Double.parseDouble(sLat), Double.parseDouble(sLon), results);
		return context.getString(R.string.fromto) + " " + (int) results[0] / 1000f + "km";
	}

	static class ViewHolder {
		ImageView photo;
		ImageView icon;
		TextView name;
		TextView distance;
		TextView discribe;
		TextView price;
		View coupon;
	}

	/**
	 * A row already waiting moves to the top; one loading or tried is not asked again.
	 */
	synchronized void requestDownload(XmlData xmlData) {
		// contains compares by identity, because XmlData does not override equals, so two rows
		// with the same data are fetched separately.
		if (!loading.contains(xmlData) && !tried.contains(xmlData)) {
			// Removing and then pushing moves a waiting row to the top, so the rows scrolled into
			// view most recently are fetched first.
			waiting.remove(xmlData);
			waiting.push(xmlData);
			startDownload();
		}
	}

	synchronized void startDownload() {
		// Starts at most one thread per call; endDownload calls this again, which keeps the queue
		// moving as slots free up.
		if (loading.size() < THREAD_COUNT && !waiting.isEmpty()) {
			XmlData info = waiting.pop();
			// Marked as loading before the thread starts, so another bind of the same row does not
			// queue it again.
			loading.add(info);
			new DownloadThread(info).start();
		}
	}

	synchronized void endDownload(XmlData info) {
		loading.remove(info);
		// A row is marked tried even when no image arrived, so this adapter never retries it and
		// the placeholder stays.
		tried.add(info);
		startDownload();
	}

	/**
	 * A downloaded place (the list's sector given) reads its stored copy from the folder the photo
	 * grid uses, <storage>/data/ralretec/jeju/<type>/<sector>/<file name of the URL>; anything else
	 * is fetched. The Handler is told when the fetch ends; a row that got nothing keeps the
	 * placeholder.
	 */
	class DownloadThread extends Thread {
		XmlData info;

		DownloadThread(XmlData info) {
			this.info = info;
		}

		@Override
		public void run() {
			String url = info.sector.get("MULTIMEDIA_URL");
			// The file name is the part of the URL after its last slash.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/ralretec/jeju/" + type
					+ "/" + sector + "/" + url.substring(url.lastIndexOf('/') + 1));
			if (file.exists()) {
				// If the stored file does not decode, image stays null and the row keeps the
				// placeholder.
				info.image = BitmapFactory.decodeFile(file.getAbsolutePath());
			} else {
				info.image = new DownloadBitmap().downloadBitmap(url);
			}
			if (handler != null) {
				// Message 0 only asks for a redraw. Without a Handler the image is still stored
				// and shows the next time the row is bound.
				handler.sendEmptyMessage(0);
			}
			// Runs after the message and frees the slot for the next waiting row.
			endDownload(info);
		}
	}
}
