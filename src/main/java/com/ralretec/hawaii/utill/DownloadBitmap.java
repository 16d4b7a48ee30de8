/*
 * Opens an HTTP connection to the URL and decodes the body straight from a buffered stream with
 * BitmapFactory. The connection is disconnected in finally once it was opened.
 */
package com.ralretec.hawaii.utill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image. Runs on the caller's thread, so callers use it from a worker.
 */
public class DownloadBitmap {

	/**
	 * Returns null when the URL is null or bad, the fetch fails or the reply is no image.
	 */
	public Bitmap downloadBitmap(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A 10 KB buffer sits in front of the connection stream. decodeStream returns null
			// when the bytes are no image, and that null becomes the result.
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024 * 10);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
			// A malformed URL throws MalformedURLException, a subclass of IOException, so it is
			// caught here too.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
