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

public class CustomStarSpinnerAdapter extends BaseAdapter {
	public CustomStarSpinnerAdapter(Context c, String s) {}
	public int getCount() { return 0; }
	public Object getItem(int p) { return null; }
	public long getItemId(int p) { return p; }
	public View getView(int p, View v, ViewGroup g) { return v; }
}
