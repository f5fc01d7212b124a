/*
 * Fetches images over the network and hands each one to an ImageCallback, remembering results in a
 * map keyed by URL. loadDrawable returns an image straight from that map when one is still held;
 * otherwise it starts a NetConnection whose Handler stores the arriving image and calls back.
 * setContext must come first, since its Activity is passed to every connection.
 */
package com.renmevo.yyhl.api.asyncimgloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renmevo.yyhl.constants.Const;
import com.renmevo.yyhl.utils.network.NetConnection;
import com.renmevo.yyhl.utils.network.NetWorkConnectionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
	/**
	 * Holds SoftReference wrappers the collector may clear when isCacheImage is false, and the
	 * Drawable itself when true.
	 */
	private HashMap mapImageCache;
	private boolean isCacheImage = false;
	private Activity activity;

	public AsyncImageLoader(boolean isCache) {
		this.isCacheImage = isCache;
		if (isCache)
			mapImageCache = new HashMap();
		else
			mapImageCache = new HashMap();
	}

	public void clear() {
		if (mapImageCache != null)
			mapImageCache.clear();
	}

	public void setContext(Activity activity) {
		this.activity = activity;
	}

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		if (mapImageCache.containsKey(imageUrl)) {// 先判断是否存在
			// 硬引用缓存直接返回图片
			Drawable drawable = null;
			if (!isCacheImage) {
				// 是否存在软引用
				SoftReference<Drawable> softReference = (SoftReference<Drawable>) mapImageCache
						.get(imageUrl);
				drawable = softReference.get();
			} else {
				drawable = (Drawable) mapImageCache.get(imageUrl);
			}
			if (drawable != null) {
				return drawable;
			}
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 1 stores the image and calls back; the URL comes from the request info
				// in the bundle.
				if (msg.what == 1) {
					Bundle bundle = msg.getData();
					NetWorkConnectionInfo info = (NetWorkConnectionInfo) bundle
							.get(NetConnection.KEY_URL);
					String url = info.getUrl();
					Drawable drawable = (Drawable) msg.obj;
					// 缓存图片
					if (!isCacheImage)
						mapImageCache.put(url, new SoftReference<Drawable>(
								drawable));
					else
						mapImageCache.put(url, drawable);
					imageCallback.imageLoaded(drawable, url);
				}
			}
		};
		NetConnection conn = new NetConnection(imageUrl, activity,
				Const.RESPONSE_CONTENT_TYPE_IMG);
		conn.setHandler(handler);
		conn.setGet();
		conn.startNetworkThread();
		// Null means the image arrives later through imageCallback.
		return null;
	}

}
