/*
 * Parcels the map as a count followed by key, value pairs, and CREATOR reads them back in the same
 * order into a new object.
 */
package com.ralretec.hawaii.cms;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 한 항목(장소, 섹터, 이미지, 쿠폰, 게시글 등)의 CMS 데이터. sector 에 키(태그/속성 이름)와 값을 담고,
 * image 에는 목록에서 받아 온 썸네일을 담는다. Intent 로 넘길 때는 sector 만 전달된다.
 */
public class XmlData implements Parcelable {

	public HashMap<String, String> sector = new HashMap<String, String>();

	/**
	 * Not written to the Parcel, so a copy rebuilt from one starts with a null image.
	 */
	public Bitmap image;

	public static final Parcelable.Creator<XmlData> CREATOR = new Parcelable.Creator<XmlData>() {
		public XmlData createFromParcel(Parcel src) {
			XmlData data = new XmlData();
			// The count written first bounds the loop. Keys and values are read in the order
			// writeToParcel wrote them, and null values survive the trip.
			int size = src.readInt();
			for (int i = 0; i < size; i++) {
				data.sector.put(src.readString(), src.readString());
			}
			return data;
		}

		public XmlData[] newArray(int size) {
			return new XmlData[size];
		}
	};

	public XmlData() {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sector.size());
		for (String key : sector.keySet()) {
			dest.writeString(key);
			dest.writeString(sector.get(key));
		}
	}
}
