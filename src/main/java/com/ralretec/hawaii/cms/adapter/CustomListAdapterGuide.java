/*
 * One-text rows for tour-guide lists, built from categoryData in list order.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * One row per tour-guide category or entry, in list order. A sale or event entry shows its
 * sub-category before the title.
 */
public class CustomListAdapterGuide extends ArrayAdapter<DataFormat.categoryData> {
	/**
	 * The same list the ArrayAdapter was given, so both see the same rows.
	 */
	ArrayList<DataFormat.categoryData> items;
	int layout;

	public CustomListAdapterGuide(Context context, int layout, ArrayList<DataFormat.categoryData> items) {
		super(context, layout, items);
		this.items = items;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled views are reused as they are, because the text is set again on every bind.
		if (v == null) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(layout, null);
		}
		DataFormat.categoryData item = items.get(position);
		String text = item.title;
		// An empty sub-category counts as none; otherwise cat_mCat "Sale" with title "X" shows as
		// "[Sale] X".
		if (item.cat_mCat != null && item.cat_mCat.length() > 0) {
			text = "[" + item.cat_mCat + "] " + item.title;
		}
		((TextView) v.findViewById(R.id.list_text)).setText(text);
		return v;
	}
}
