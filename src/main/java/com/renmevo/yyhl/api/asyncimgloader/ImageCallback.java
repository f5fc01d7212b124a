/*
 * Receives an image and its URL once AsyncImageLoader finishes loading it.
 */
package com.renmevo.yyhl.api.asyncimgloader;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
