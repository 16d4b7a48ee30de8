/*
 * Formats a coordinate pair as text.
 */
package com.ralretec.hawaii.utill;

import android.content.Context;

import java.util.Locale;

/**
 * 숙박 목록 요청에 싣는 위치 값.
 */
public class LBSUtil {

	public LBSUtil(Context context) {
	}

	/** "위도,경도" (소수 6자리) */
	public String LBSEncryptString(double lat, double lon) {
		// Locale.US keeps a dot as decimal mark; 21.3, -157.85 gives "21.300000,-157.850000".
		return String.format(Locale.US, "%.6f,%.6f", lat, lon);
	}
}
