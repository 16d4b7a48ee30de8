/*
 * Shows special package offers. Each row has a name, a start date rewritten as Korean
 * year-month-day text, a price with thousands grouping, and a thumbnail requested through
 * YoutubeConnection.getDrawable each time the row is bound.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.guide.YoutubeConnection;
import com.ralretec.hawaiipaid.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomListAdapterSpecialList extends ArrayAdapter<DataFormat.SpecialListData> {

	private ArrayList<DataFormat.SpecialListData> items = null;
	private Context mContext;
	/**
	 * The constructor's textViewResourceId is kept and inflated as the whole row layout, not used
	 * as a TextView id.
	 */
	private int cell_layoutId;
	
	public CustomListAdapterSpecialList(Context context, int textViewResourceId,
			ArrayList<DataFormat.SpecialListData> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		mContext = context;
		cell_layoutId = textViewResourceId;
		}

	@Override
	public DataFormat.SpecialListData getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Needs a non-null list from construction, unlike getCount, which accepts null.
	 */
	public void addItem(ArrayList<DataFormat.SpecialListData> xmlData) {
		items.addAll(xmlData);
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
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(cell_layoutId, null);
			holder = new ViewHolder();
			holder.title = (TextView)v.findViewById(R.id.special_goods_title);
			holder.date = (TextView)v.findViewById(R.id.special_goods_date);
			holder.price = (TextView)v.findViewById(R.id.special_goods_price);
			holder.thumb = (ImageView)v.findViewById(R.id.special_goods_image);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}

		DataFormat.SpecialListData item = items.get(position);
		holder.title.setText(item.pkg_name);
		String date = item.start_date;
		// start_date is split into four characters, then two, then the rest, so it must hold at
		// least six characters. A value such as 12345678 becomes 1234년 56월 78일.
		date = date.substring(0,4) + "년 " + date.substring(4,6) + "월 " + date.substring(6) + "일";
		holder.date.setText(date);
		
		DecimalFormat df = new DecimalFormat("###,###");
		// price must parse as a number. 1500000 gives 1,500,000원 ~, and the pattern shows no
		// decimals.
		holder.price.setText(df.format(Double.parseDouble(item.price)) + "원 ~");
		Drawable image = YoutubeConnection.getDrawable(item.image_url);
		holder.thumb.setBackgroundDrawable(image);
		
		return v;
	}
	
	
	static class ViewHolder {
		TextView title;
		TextView date;
		TextView price;
		ImageView thumb;
	}

}
