/*
 * Loads bitmaps by url and keeps every decoded one in a synchronized map shared by all callers.
 * download answers from the map on the caller's thread when it can. Otherwise it starts a new
 * thread for each call, which fetches and stores the bitmap, then posts the view update to the
 * main looper, since views may only be changed there. Failed fetches are not stored, so the next
 * call for that url tries again.
 */
package com.talterel.amped;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches images off the UI thread and keeps each one by its url, so every screen's ad banner
 * shows the image without fetching it again.
 */
public class ImageDownloader {

	private final Map<String, Bitmap> images = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Sets the image of url on view, fetching it first when it is not kept yet. A null view only
	 * fetches it. A failed fetch leaves the view as it was.
	 */
	public void download(final String url, final ImageView view) {
		Bitmap kept = images.get(url);
		if (kept != null) {
			if (view != null)
				view.setImageBitmap(kept);
			return;
		}
		// Two calls for the same url made before the first fetch finishes each start their own
		// fetch, and the later put replaces the earlier bitmap.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap fetched = fetch(url);
				// fetch returns null both for network errors and for data BitmapFactory cannot
				// decode.
				if (fetched == null)
					return;
				images.put(url, fetched);
				if (view != null) {
					handler.post(new Runnable() {
						public void run() {
							view.setImageBitmap(fetched);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap fetch(String url) {
		InputStream in = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(10000);
			in = connection.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
