/*
 * Loads bitmaps for image views through a memory cache, with one background task per cache miss.
 * download() records which URL each view wants, answers from the cache when it can, and otherwise
 * starts a task. That task stores the result in the cache and, in latest-only mode, shows it only
 * if the view still wants that URL. The cache is locked because tasks fill it on background
 * threads while download reads it on the main thread.
 */
package com.ralretec.hawaii.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralretec.hawaii.utill.DownloadBitmap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into ImageViews off the main thread and keeps the latest ones in memory,
 * so a scrolled-back cell is filled at once.
 */
public class ImageDownloader {
	/**
	 * Number of bitmaps kept. The map is access-ordered, so the 41st entry evicts the least
	 * recently used one.
	 */
	private static final int CACHE_SIZE = 40;

	/** Most recently used last; the eldest is dropped past CACHE_SIZE. */
	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(CACHE_SIZE, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	/** The URL each view asked for last. */
	private final WeakHashMap<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/** Set by setMode(): a recycled view shows only its own latest image. */
	private boolean latestOnly = false;

	/**
	 * Shows the image of url in imageView: from memory at once, otherwise when its download ends.
	 * A null url fetches nothing; it only withdraws the view's earlier request.
	 */
	public void download(String url, ImageView imageView) {
		// The request is recorded before any early return, so a later null URL or cache hit
		// overrides a download still running for this view.
		requests.put(imageView, url);
		if (url == null) {
			return;
		}
		Bitmap bitmap = getBitmap(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (latestOnly) {
			// In latest-only mode the view is emptied, so a reused cell does not show the former
			// URL's picture while it waits.
			imageView.setImageDrawable(null);
		}
		// Two requests for the same uncached URL each download it, and the later put replaces the
		// earlier bitmap.
		new DownloadTask(imageView).execute(url);
	}

	/**
	 * From here on a view that has been given another URL meanwhile ignores an older download, and
	 * a view waiting for its image is cleared instead of showing a former cell's one. For lists and
	 * grids, whose cells are reused.
	 */
	public void setMode() {
		latestOnly = true;
	}

	/**
	 * The image of url if it is in memory, else null.
	 */
	public Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		synchronized (cache) {
			return cache.get(url);
		}
	}

	class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		String url;

		DownloadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bitmap = new DownloadBitmap().downloadBitmap(url);
			if (bitmap != null) {
				synchronized (cache) {
					// The bitmap is cached even if its view has moved on, so the next request for
					// this URL is a hit.
					cache.put(url, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			// A stale result is dropped only in latest-only mode. Otherwise the last task to
			// finish sets the view.
			if (latestOnly && !url.equals(requests.get(imageView))) {
				return;
			}
			imageView.setImageBitmap(bitmap);
		}
	}
}
