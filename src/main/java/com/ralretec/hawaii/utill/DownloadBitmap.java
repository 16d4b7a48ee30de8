package com.ralretec.hawaii.utill;

import android.graphics.Bitmap;

public class DownloadBitmap {
	public Bitmap downloadBitmap(String url) { return null; }
}
