package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.image.ImageDownloader;

import java.util.ArrayList;

public class CustomListAdapterRealTime extends BaseAdapter {
	public CustomListAdapterRealTime(Context c, int l, ArrayList<XmlData> items, int tab, Handler h, ListView lv) {}
	public int getCount() { return 0; }
	public Object getItem(int p) { return null; }
	public long getItemId(int p) { return p; }
	public View getView(int p, View v, ViewGroup g) { return v; }
	public static ArrayList<Integer> history = new ArrayList<Integer>();
	public Object getItem2(int p) { return null; }
	public XmlData getXmlData(int p) { return null; }
	public void addItems(ArrayList<XmlData> items) {}
	public ImageDownloader getImageDownloader() { return null; }
}
