/*
 * Shows review entries as rows of title and description text taken from a list of XmlDataNaver
 * records; getURL gives a row's link so the owner can open it.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.hawaii.naver.XmlDataNaver;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

public class CustomListAdapterReview extends BaseAdapter {
	
	ArrayList<XmlDataNaver> dataList;
	LayoutInflater inflater;
	
	public CustomListAdapterReview(Context context, ArrayList<XmlDataNaver> dataList) {
		this.dataList = dataList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns null, after printing the stack trace, if the position is out of range or the list is
	 * null.
	 */
	public String getURL(int position) {
		String url = null;
		try {
			url = dataList.get(position).link;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public XmlDataNaver getItem(int position) {
		XmlDataNaver data = null;
		try {
			data = dataList.get(position);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			// Inflating against the parent without attaching it lets the layout's own parameters
			// apply.
			v = inflater.inflate(R.layout.detail_review_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) v.findViewById(R.id.title_blog);
			holder.comment = (TextView) v.findViewById(R.id.comment_blog);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		XmlDataNaver data = dataList.get(position);		
		holder.title.setText(data.title);
		holder.comment.setText(data.description);
		
		return v;
	}

	static class ViewHolder {
		TextView title;
		TextView comment;
	}

	/**
	 * Adopts the list if none is held, otherwise appends to it; callers must notify the adapter
	 * themselves.
	 */
	public void addItems(ArrayList<XmlDataNaver> list) {
		if (dataList == null) {
			dataList = list;
		} else {
			dataList.addAll(list);
		}
	}
}
