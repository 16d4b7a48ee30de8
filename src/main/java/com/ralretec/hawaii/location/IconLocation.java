package com.ralretec.hawaii.location;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;

/**
 * 
 * --------------------
 * Icon and Location Class
 * --------------------
 * 
 * This class use passing information
 * 
 * 
 */
public class IconLocation {

	// 지도에 보여줄 아이콘
	Bitmap mIcon;
	// 좌표(위도,경도)
	GeoPoint mGeoPoint;
	
	/**
	 * Pairs a map icon with its position. Both references are kept exactly as passed.
	 */
	public IconLocation(Bitmap icon, GeoPoint point) {
		mIcon = icon;
		mGeoPoint = point;
	}

	public Bitmap getmIcon() {
		return mIcon;
	}

	public GeoPoint getmGeoPoint() {
		return mGeoPoint;
	}

}
