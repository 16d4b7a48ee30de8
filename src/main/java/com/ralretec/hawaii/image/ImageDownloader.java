package com.ralretec.hawaii.image;

import android.widget.ImageView;

public class ImageDownloader {
	public void download(String url, ImageView v) {}
	public void setMode() {}
}
