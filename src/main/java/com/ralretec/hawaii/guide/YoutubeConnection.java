package com.ralretec.hawaii.guide;

import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

public class YoutubeConnection {
	public YoutubeConnection getInstance() { return this; }
	public XmlPullParser getXmlParser(String url) throws Exception { return null; }
	public static Drawable getDrawable(String url) { return null; }
}
