/*
 * Joins several adapters into one list and puts a header row before each. Every position lookup
 * walks the sections in order and subtracts each section's size, which is its count plus one for
 * the header, until the position falls inside a section. View types are offset the same way, so
 * that headers and every section's own types never collide. Because the view type count depends on
 * the sections added, sections should all be added before the adapter is given to a list.
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * A list of sections, each a header row (headerLayout, its title in the kind's colour) followed by
 * the rows of the section's own adapter. Headers cannot be tapped; a position past the headers
 * gives the section adapter's item.
 */
public class SeparatedListAdapter extends BaseAdapter {
	static final int TYPE_HEADER = 0;

	/**
	 * titles and sections are parallel lists: titles.get(i) heads sections.get(i), and addSection
	 * is their only writer.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<Adapter> sections = new ArrayList<Adapter>();
	LayoutInflater inflater;
	int headerLayout;
	int headerColor;

	/**
	 * The section adapters draw their own rows (itemLayout is theirs).
	 */
	public SeparatedListAdapter(Context context, int itemLayout, int headerLayout, int headerColor) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerLayout = headerLayout;
		this.headerColor = headerColor;
	}

	public void addSection(String title, Adapter adapter) {
		titles.add(title);
		sections.add(adapter);
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			// Example: sections of 3 and 2 items give 4 + 3 = 7 rows.
			total += adapter.getCount() + 1;
		}
		return total;
	}

	/**
	 * The header's title, or the item of the section adapter at the position within its section.
	 */
	public Object getItem(int position) {
		// Example with sections of 3 and 2 items: position 5 passes the first section (size 4, so
		// the position becomes 1) and returns the second section's item 0. Position 4 becomes 0
		// there and returns the second title.
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return titles.get(i);
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		// Only a position past the last row reaches this point.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 to count the header type.
		int total = 1;
		for (Adapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	/**
	 * Headers are type 0; each section's own types follow those of the sections before it.
	 */
	@Override
	public int getItemViewType(int position) {
		// type is the first id of the current section and starts at 1, after header type 0.
		// Example: if the first section has 2 view types, a row of type 0 in the second section
		// reports 1 + 2 + 0 = 3.
		int type = 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// A position past the end gets IGNORE_ITEM_VIEW_TYPE, and isEnabled treats that as
		// enabled.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are the only rows of type 0, because every section type is shifted by at least
		// 1.
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// The list recycles views by view type, so a convertView handed in here is always
				// a former header view.
				View v = convertView;
				if (v == null) {
					v = inflater.inflate(headerLayout, parent, false);
				}
				TextView title = (TextView) v.findViewById(R.id.list_header_title);
				title.setText(titles.get(i));
				title.setTextColor(headerColor);
				return v;
			}
			if (position < size) {
				// The section adapter gets its own local position. The recycled view passed on
				// comes from the same offset type, so it is one of that adapter's own rows.
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
