/*
 * Gives a spinner eleven fixed rating rows, all drawn from the same star layout. A row's position
 * alone decides both the value getItem returns and the star images and text that getView sets, so
 * the adapter keeps no state beyond the inflater and the text for "nothing picked".
 */
package com.ralretec.hawaii.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaiipaid.R;

/**
 * Rating choices in half stars: position 0 is "nothing picked" (shown with the given text), and
 * position p (1..10) is p/2 stars, 0.5 to 5.0. Rows are spinner_star_layout: five stars and the
 * points.
 */
public class CustomStarSpinnerAdapter extends BaseAdapter {
	/**
	 * Position 0 plus ten half-star steps.
	 */
	static final int COUNT = 11;

	LayoutInflater inflater;
	String noneText;
	int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

	public CustomStarSpinnerAdapter(Context context, String noneText) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.noneText = noneText;
	}

	public int getCount() {
		return COUNT;
	}

	/**
	 * The points of the position: 0.0 for nothing picked, else 0.5 to 5.0.
	 */
	public Object getItem(int position) {
		return position / 2.0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.spinner_star_layout, parent, false);
		}
		// full counts the whole stars, and an odd position adds a half star right after them.
		// Example: position 7 gives full 3, so stars 0 to 2 are full, star 3 is half (3 == full
		// and 7 is odd), star 4 is empty, and the text reads 3.5.
		int full = position / 2;
		// Every star is set on each call, so a recycled row never keeps the images of a former
		// position.
		for (int i = 0; i < stars.length; i++) {
			int star = i < full ? R.drawable.star_s_full : (i == full && position % 2 == 1) ? R.drawable.star_s_half : R.drawable.star_s_empty;
			((ImageView) v.findViewById(stars[i])).setImageResource(star);
		}
		((TextView) v.findViewById(R.id.point)).setText(position == 0 ? noneText : String.valueOf(position / 2.0));
		return v;
	}
}
