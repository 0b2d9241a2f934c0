/*
 * Two worker threads, static so every instance shares them, download and decode each picture; the
 * result is posted through a Handler on the main looper, since views may only be changed there.
 * The view's tag holds the latest URL asked for it, and the posted step compares against it before
 * setting the bitmap.
 */
package com.melvatia.eloquencequotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a URL off the main thread and sets it on the view, unless the view was given
 * another URL meanwhile (a reused list row).
 */
public class ImageLoader {
	
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler handler;
	
	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}
	
	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set before the work is queued, so a later call for the same view overwrites
		// it and the earlier result is dropped when it arrives.
		imageView.setTag(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try (InputStream in = new URL(url).openStream()) {
					// decodeStream gives null for data it cannot decode and a failed read leaves
					// null too; either way a still-matching view is then cleared to no image.
					loaded = BitmapFactory.decodeStream(in);
				}
				catch (IOException e) {
					Log.e("ImageLoader", url, e);
				}
				final Bitmap bitmap = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
