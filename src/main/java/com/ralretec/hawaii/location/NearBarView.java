/*
 * A bar inflated from the near_bar layout whose location image cycles through basic, chase and
 * direction modes on each tap, changing its background and reporting the new mode to the
 * registered listener.
 */
package com.ralretec.hawaii.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretec.hawaiipaid.R;

public class NearBarView extends LinearLayout {
	public static final int BASIC = 0;
	public static final int CHASE = 1;
	public static final int DIRECTION = 2;
	private int mode = BASIC;
	/**
	 * Must be set before the first tap, since the click handler calls onChange on it every time.
	 */
	private ModeChangeListener modelistener;

	private Context context;
	private ImageView typeimg;
	
	public interface ModeChangeListener {
		public void onChange(int mode);
	}

	public void setModeChangeListener(ModeChangeListener modelistener) {
		this.modelistener = modelistener;
	}

	public NearBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public NearBarView(Context context) {
		this(context, null);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent and then attached by addView below, so the inflated tree becomes
		// a child of this layout.
		View view = inflater.inflate(R.layout.near_bar, null);
		typeimg = (ImageView) view.findViewById(R.id.near_bar_location);
		typeimg.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void onClick(View v) {
				// For example, a tap in basic sets chase and the second drawable; three taps bring
				// it back to basic.
				switch (mode) {
				case BASIC:
					typeimg.setBackgroundResource(R.drawable.btn_location2);
					mode = CHASE;
					break;
				case CHASE:
					typeimg.setBackgroundResource(R.drawable.btn_location3);
					mode = DIRECTION;
					break;
				case DIRECTION:
					typeimg.setBackgroundResource(R.drawable.btn_location1);
					mode = BASIC;
					break;
				default:
					break;
				}
				modelistener.onChange(mode);
			}
		});
		
		addView(view);
	
	}

}
