package com.ralretec.hawaii.cms;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class XmlData implements Parcelable {
	public HashMap<String, String> sector = new HashMap<String, String>();
	public Bitmap image;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
