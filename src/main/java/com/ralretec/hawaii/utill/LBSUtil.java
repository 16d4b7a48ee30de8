package com.ralretec.hawaii.utill;

import android.content.Context;

public class LBSUtil {
	public LBSUtil(Context c) {}
	public String LBSEncryptString(double lat, double lon) { return null; }
}
