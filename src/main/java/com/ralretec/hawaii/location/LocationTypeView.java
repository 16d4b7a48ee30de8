/*
 * An image button that cycles through three location modes, show, follow and course, changing its
 * background drawable to match; change advances one step, setDefault returns to show, and getType
 * reports the current mode.
 */
package com.ralretec.hawaii.location;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralretec.hawaiipaid.R;

/**
 * 위치 추천 타입
 * 
 */
public class LocationTypeView extends ImageView {

	private int type = TYPESHOW;

	public static final int TYPESHOW = 1;

	public static final int TYPEFOLLOW = 2;

	public static final int TYPECOURSE = 3;

	public LocationTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setBackgroundResource(R.drawable.btn_location_type1);

	}

	public LocationTypeView(Context context) {
		this(context, null);
	}

	public int getType() {
		return type;
	}

	/**
	 * 타입 변경
	 */
	public void change() {

		// Each call moves one step, show to follow to course and back to show; a type outside
		// these three is left unchanged.
		switch (type) {
		case TYPESHOW: // 노출형
			type = TYPEFOLLOW;
			this.setBackgroundResource(R.drawable.btn_location_type2);
			break;
		case TYPEFOLLOW: // 휠로잉 적용
			type = TYPECOURSE;
			this.setBackgroundResource(R.drawable.btn_location_type3);
			break;
		case TYPECOURSE:
			type = TYPESHOW;
			this.setBackgroundResource(R.drawable.btn_location_type1);
			break;
		default:
			break;
		}
	}

	/**
	 * 기본으로 보여줌
	 */
	public void setDefault() {
		type = TYPESHOW;
		this.setBackgroundResource(R.drawable.btn_location_type1);
	}
}
