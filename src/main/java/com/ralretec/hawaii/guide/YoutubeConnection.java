/*
 * Wraps two network reads. getXmlParser opens an HTTP connection and hands back a pull parser over
 * the reply, positioned before its first event. getDrawable wraps a bitmap from DownloadBitmap in
 * a drawable. Neither keeps state, and the reply stream stays with the parser until the caller has
 * finished reading it.
 */
package com.ralretec.hawaii.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralretec.hawaii.utill.DownloadBitmap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP access for the video list and for pictures: a feed as a pull parser, an image as a
 * Drawable.
 */
public class YoutubeConnection {
	private static YoutubeConnection instance;

	public YoutubeConnection getInstance() {
		if (instance == null) {
			instance = new YoutubeConnection();
		}
		return instance;
	}

	/**
	 * Fetches url and returns a namespace-aware parser over the reply, before its first event, so
	 * prefixed feed elements (media:thumbnail, yt:statistics...) are seen by their local names.
	 * Throws when the fetch or the parser fails.
	 */
	public XmlPullParser getXmlParser(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 throws before parsing, with the code and the URL in the
		// message.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		// A null encoding lets the parser work out the encoding from the XML itself.
		parser.setInput(conn.getInputStream(), null);
		return parser;
	}

	/**
	 * The picture at url as a BitmapDrawable, or null when url is null or nothing could be had.
	 */
	public static Drawable getDrawable(String url) {
		Bitmap bitmap = new DownloadBitmap().downloadBitmap(url);
		// A null bitmap becomes a null drawable, so callers need to check for it.
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}
}
