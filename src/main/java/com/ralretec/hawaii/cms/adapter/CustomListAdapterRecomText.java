/*
 * Feeds a list of recommendation rows built from XmlData records. Each row shows a name, the
 * distance from the user's position, a category icon, a description and a price or phone number,
 * plus a section header at positions given by an order array. The row type comes from
 * CMSDataManager, using DATA_CODE or, when that is absent, DATA_DETAIL_CODE. Rows without a photo
 * are queued with the inner download manager, whose worker threads write the decoded bitmap into
 * the record and post an empty message to the handler given at construction, so the owner can
 * refresh the list and getView then shows the image.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

public class CustomListAdapterRecomText extends ArrayAdapter<Object> {

	private ArrayList<XmlData> items;
	
	int kind = 0;
	CMSDataManager cmsDM;
	
	Context context;
	Handler updateHandler;
	DownloadThreadManager threadManager;
	
	LayoutInflater inflater;
	
	/**
	 * Coordinates of the row being processed. getView and getDistance write them and
	 * distanceBetween reads them, so the fields must be set just before each distance computation.
	 */
	double lat;
	double lon;
	/**
	 * The user's position, copied once from ActivityMain at construction; later changes there are
	 * not seen by this adapter.
	 */
	double myLat;
	double myLon;
	
	String code;
	public int type = 0;
	
	/**
	 * Section start positions set by addItem(list, order); while null, no separator is shown.
	 */
	int[] order;
	
	/**
	 * Indexed by row type, so the type must be 0 to 3.
	 */
	int[] kindIcons = {R.drawable.ico_menu01_s, R.drawable.ico_menu02_s, R.drawable.ico_menu03_s, R.drawable.ico_menu04_s};
	Boolean food = false;	// Eat
	Boolean see = false; 	// See
	Boolean joy = false;	// Fun
	Boolean inn = false; 	// Sleep
	
	/* Constructor */
	public CustomListAdapterRecomText(Context context, int textViewResourceId,
			ArrayList items, int kind, Handler handler) {
		super(context, textViewResourceId, items);
		this.items = items;	
		this.kind = kind;
		this.context = context;
		updateHandler = handler;
		threadManager = new DownloadThreadManager();
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myLat = ActivityMain.lat;
		myLon = ActivityMain.lon;
		cmsDM = new CMSDataManager();
	}

	@Override
	public int getCount() {
		return items == null ? 0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.detail_title, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) v.findViewById(R.id.photo_prod);
			holder.iconView = (ImageView) v.findViewById(R.id.ico_menu01_s);
			holder.name = (TextView) v.findViewById(R.id.detail_title);
			holder.distance = (TextView) v.findViewById(R.id.distance);
			holder.discribe = (TextView) v.findViewById(R.id.discribe);
			holder.price = (TextView) v.findViewById(R.id.price);
			holder.separator = (TextView) v.findViewById(R.id.type_seperator);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		XmlData xmlData = items.get(position);
		
		String sLat = "";
		// When the latitude key is missing a fixed default is used. An empty value skips parsing,
		// and a non-numeric one lets NumberFormatException escape getView.
		if(xmlData.sector.containsKey("COORDINATE_LATITUDE")) {
			sLat = xmlData.sector.get("COORDINATE_LATITUDE");
			if(sLat.length() > 0) {
				lat = Double.parseDouble(sLat);
			}
		} else {
			lat = 33.4832567;
		}

		String sLon = "";
		if(xmlData.sector.containsKey("COORDINATE_LONGITUDE")) {
			sLon = xmlData.sector.get("COORDINATE_LONGITUDE");
			if(sLon.length() > 0) {
				lon = Double.parseDouble(sLon);
			}
		} else {
			lon = 126.4811377;
		}
		code = xmlData.sector.get("DATA_CODE");
		type = cmsDM.getMainViewTypeFromCode(code == null ? xmlData.sector.get("DATA_DETAIL_CODE") : code);
		// Hidden first because the row view may be recycled from one that showed a header.
		holder.separator.setVisibility(View.GONE);
		// A header shows only when order[type] is nonzero. Type 0 opens at position 0, and a type
		// t above 0 opens at position order[t-1]. For example, with order = {4, 7, 9, 2}, a type-2
		// row at position 7 gets the header text arr_near_menu_text[2].
		if(order != null) {
			if(order[type] != 0) {
				switch(type) {
				case 0:
					if(position == 0) {
						holder.separator.setVisibility(View.VISIBLE);
						holder.separator.setText(getNearText(type));
					}
					break;
				case 1:
					if(order[0] == position) {
						holder.separator.setVisibility(View.VISIBLE);
						holder.separator.setText(getNearText(type));
					}
					break;
				case 2:
					if(order[1] == position) {
						holder.separator.setVisibility(View.VISIBLE);
						holder.separator.setText(getNearText(type));
					}
					break;
				case 3:
					if(order[2] == position) {
						holder.separator.setVisibility(View.VISIBLE);
						holder.separator.setText(getNearText(type));
					}
					break;
				}
			}
		}
		
		String striDistance = context.getString(R.string.fromto) + " " + distanceBetween() + "km";
		holder.distance.setText(striDistance);
		holder.name.setText(xmlData.sector.get("NAME"));
		
		if(type != 3) {
			holder.discribe.setText(xmlData.sector.get("INTRO"));
		} else {
			holder.discribe.setText(xmlData.sector.get("ADDRESS"));
		}
		
		if(type == 0) {
			holder.price.setText(xmlData.sector.get("COST"));
		} else if(type == 3) {
			holder.price.setText(xmlData.sector.get("PHONE"));
		}
		
		holder.iconView.setImageResource(kindIcons[type]);
		
		// Until a download sets xmlData.image, the placeholder shows and a request is queued.
		// Binding the same row again doesn't start a second download while one runs, because the
		// manager ignores records in its downloading list.
		if(xmlData.image == null) {
			holder.photo.setImageResource(R.drawable.photo_prod_s);
			String imagePath = xmlData.sector.get("MULTIMEDIA_URL");
			if(imagePath != null && imagePath.length() > 0 )
				threadManager.requestDownload(xmlData);
		} else {
			holder.photo.setImageBitmap(xmlData.image);
		}
		return v;
	}
	
	static class ViewHolder {
		ImageView photo;
		ImageView iconView;
		TextView name;
		TextView distance;
		TextView discribe;
		TextView price;
		TextView separator;
	}
	
	/**
	 * Measures from the user's position to the current lat/lon fields. The metres are truncated to
	 * an integer before division, so 1234.7 m gives 1.234 km.
	 */
	public float distanceBetween() {
		float[] results = new float[3];

		Location.distanceBetween(myLat, myLon, lat, lon, results);
		return (int)results[0]  / 1000f;
	}
	
	/**
	 * pos must be a valid index into arr_near_menu_text.
	 */
	private String getNearText(int pos) {
		String[] texts = context.getResources().getStringArray(R.array.arr_near_menu_text);
		return texts[pos];
	}

	
	/**
	 * Adopts the given list if none is held, otherwise appends to it. It doesn't notify the list
	 * view, so the caller must call notifyDataSetChanged.
	 */
	public void addItem(ArrayList<XmlData> courseList) {
		if (items == null) {
			items = courseList;
		} else {
			items.addAll(courseList);
		}
	}
	
	/**
	 * Same as addItem, and also replaces the separator positions used by getView.
	 */
	public void addItem(ArrayList<XmlData> courseList, int[] order) {
		if (items == null) {
			items = courseList;
		} else {
			items.addAll(courseList);
		}
		this.order = order;
	}
	
	/**
	 * Like the other getters below, returns null instead of throwing when the position is out of
	 * range.
	 */
	public String getDetailCode(int position) {
		String detailCode = null;
		try {
			XmlData xmlData = items.get(position);
			detailCode = xmlData.sector.get("DATA_CODE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailCode;
	}
	
	public String getOllehDetailCode(int position) {
		String detailCode = null;
		try {
			XmlData xmlData = items.get(position);
			detailCode = xmlData.sector.get("DATA_DETAIL_CODE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailCode;
	}

	public Bitmap getBitmap(int position) {
		Bitmap bm = null;
		try {
			XmlData xmlData = items.get(position);
			bm = xmlData.image;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}		
	
	public String getTitle(int position) {
		String title = null;
		try {
			XmlData xmlData = items.get(position);
			title = xmlData.sector.get("NAME");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}
	
	/**
	 * Repeats getView's coordinate parsing and overwrites the shared lat/lon fields before
	 * building the text.
	 */
	public String getDistance(int position) {
		String distance = null;
		try {
			XmlData xmlData = items.get(position);
			String sLat = "";
			if(xmlData.sector.containsKey("COORDINATE_LATITUDE")) {
				sLat = xmlData.sector.get("COORDINATE_LATITUDE");
				if(sLat.length() > 0) {
					lat = Double.parseDouble(sLat);
				}
			} else {
				lat = 33.4832567;
			}

			String sLon = "";
			if(xmlData.sector.containsKey("COORDINATE_LONGITUDE")) {
				sLon = xmlData.sector.get("COORDINATE_LONGITUDE");
				if(sLon.length() > 0) {
					lon = Double.parseDouble(sLon);
				}
			} else {
				lon = 126.4811377;
			}
			
			distance = context.getString(R.string.fromto) + " " + distanceBetween() + "km";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return distance;
	}
	
	public String getDiscribe(int position) {
		String intro = null;
		try {
			XmlData xmlData = items.get(position);
			intro = xmlData.sector.get("INTRO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intro;
	}
	
	public String getPrice(int position) {
		String cost = null;
		try {
			XmlData xmlData = items.get(position);
			cost = xmlData.sector.get("COST");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cost;
	}

	public XmlData getXmlData(int position) {
		XmlData data = null;
		try {
			data = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Caps concurrent downloads at threadCount. Waiting records sit on a stack, so the most
	 * recently requested record starts first.
	 */
	class DownloadThreadManager {
		int threadCount = 5;
		int downlodingThreadCount = 0;
		Stack<XmlData> waitDownloadRequest = new Stack<XmlData>();
		ArrayList<XmlData> downloadingList = new ArrayList<XmlData>(3);

		/**
		 * Starts one download if a slot is free. An empty stack throws EmptyStackException, which
		 * is swallowed to mean nothing is waiting.
		 */
		synchronized public void requestDownload() {
			try {
				if (downlodingThreadCount < threadCount) {
					XmlData info = waitDownloadRequest.pop();
					downloadingList.add(info);
					downlodingThreadCount++;
					Thread downloadThread = new DownloadThread(info);
					downloadThread.start();
				}
			} catch (EmptyStackException e) {
			}
		}

		public DownloadThreadManager() {
		}

		/**
		 * Removing and then pushing moves a record that is already waiting to the top instead of
		 * storing it twice; records already downloading are ignored.
		 */
		synchronized public void requestDownload(XmlData xmlData) {
			if (!downloadingList.contains(xmlData)) {
				waitDownloadRequest.remove(xmlData);
				waitDownloadRequest.push(xmlData);
				requestDownload();
			}
		}

		class DownloadThread extends Thread {
			XmlData info;

			public DownloadThread(XmlData xmlData) {
				this.info = xmlData;
			}

			@Override
			public void run() {
				String imagePath = info.sector.get("MULTIMEDIA_URL");
				if(imagePath != null) {
					HttpURLConnection conn = null;
					try {
						URL imageURL = new URL(imagePath);
						conn =  (HttpURLConnection)imageURL.openConnection();
						BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024 * 10);
						// The bitmap is written straight into the shared record that getView
						// reads; decodeStream gives null for data it can't decode, so the
						// placeholder stays.
						info.image = BitmapFactory.decodeStream(bis);
						bis.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if(conn != null) {
							conn.disconnect();
						}
					}
					// The refresh message is sent whether or not the download succeeded.
					if(updateHandler != null) {
						updateHandler.sendEmptyMessage(0);
					}
					// The slot must be freed before requestDownload runs, or its count check could
					// refuse the next waiting record.
					synchronized (DownloadThreadManager.this) {
						downloadingList.remove(info);
						downlodingThreadCount--;
					}
					requestDownload();
					super.run();
			    }
			}
		}
	}
}
