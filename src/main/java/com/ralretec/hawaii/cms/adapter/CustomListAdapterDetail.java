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

public class CustomListAdapterDetail extends BaseAdapter {
	public CustomListAdapterDetail(Context c, int l, ArrayList<XmlData> items, int type, int sector, Handler h, double lat, double lon) {}
	public int getCount() { return 0; }
	public Object getItem(int p) { return null; }
	public long getItemId(int p) { return p; }
	public View getView(int p, View v, ViewGroup g) { return v; }
	public XmlData getXmlData(int p) { return null; }
	public String getDetailCode(int p) { return null; }
	public void addItems(ArrayList<XmlData> items) {}
}
