/*
 * Builds the Volley image pieces. One is an ImageLoader backed by an in-memory LRU cache of
 * decoded bitmaps, keyed by URL. The other is a listener that shows the loaded bitmap, a
 * placeholder or an error resource on any View. Both listener callbacks go through setImage, which
 * picks image or background by view type.
 */
package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片加载工具
 */
public class VolleyUtil {

	/**
	 * 带内存缓存的ImageLoader，缓存占可用内存的1/8
	 */
	public static ImageLoader getImageLoader(RequestQueue queue) {
		// The budget is in bytes, so a 64 MB heap limit gives an 8 MB cache. Each call builds a
		// separate cache and loader.
		final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each entry is counted by its pixel bytes, so entry sizes use the same unit as
				// maxSize.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		return new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * 加载中显示defaultResId，失败显示errorResId；ImageView设置图片，其他View设置背景
	 */
	public static ImageLoader.ImageListener getImageListener(final View view, final int defaultResId,
			final int errorResId, final Context ctx) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// A null bitmap means the image is not ready yet, so the placeholder shows until a
				// later call brings it. A resource id of 0 leaves the view unchanged.
				if (bitmap != null) {
					setImage(view, new BitmapDrawable(ctx.getResources(), bitmap), 0);
				} else if (defaultResId != 0) {
					setImage(view, null, defaultResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorResId != 0) {
					setImage(view, null, errorResId);
				}
			}
		};
	}

	/**
	 * Only one of drawable and resId is used: a non-null drawable wins, otherwise resId is
	 * applied.
	 */
	private static void setImage(View view, BitmapDrawable drawable, int resId) {
		if (view instanceof ImageView) {
			if (drawable != null) {
				((ImageView) view).setImageDrawable(drawable);
			} else {
				((ImageView) view).setImageResource(resId);
			}
		} else if (drawable != null) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
