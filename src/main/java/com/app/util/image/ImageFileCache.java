/*
 * Keeps downloaded images as files in FileManager's save directory. Each file is named by the
 * hexadecimal hash code of its URL, so the same URL always maps to the same path. isSaveImage and
 * getImage read that path. saveImageToCache downloads into it through FinalHttp and reports a
 * wrapper holding the URL and file.
 */
package com.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renmevo.yyhl.api.remoteimgloader.tools.FileManager;
import com.renmevo.yyhl.model.User;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 图片文件缓存：图片下载到FileManager的保存目录，文件名由图片地址生成
 */
public class ImageFileCache {

	private static ImageFileCache instance;

	private FinalHttp finalHttp = new FinalHttp();

	/**
	 * The context is not kept, and one instance serves the whole process.
	 */
	public static ImageFileCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	private String getImagePath(String url) {
		// For example, a URL whose hashCode is 255 gets the file name "ff".
		return FileManager.getSaveFilePath() + Integer.toHexString(url.hashCode());
	}

	/**
	 * 图片是否已缓存
	 */
	public boolean isSaveImage(String url) {
		return url != null && new File(getImagePath(url)).exists();
	}

	/**
	 * 已缓存的图片，未缓存时为null
	 */
	public Bitmap getImage(String url) {
		// decodeFile returns null when the file is missing or is not an image.
		return BitmapFactory.decodeFile(getImagePath(url));
	}

	/**
	 * 下载图片到缓存，成功后标记用户头像已下载
	 */
	public void saveImageToCache(final String url, final User user,
			final AjaxCallBack<ImageWrap> callBack) {
		finalHttp.download(url, getImagePath(url), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				// The user is marked before the caller's callback runs, so the callback already
				// sees the flag set.
				user.setDownloadOk(true);
				callBack.onSuccess(new ImageWrap(url, file));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 缓存好的图片
	 */
	public static class ImageWrap {
		public String url;
		public File file;

		public ImageWrap(String url, File file) {
			this.url = url;
			this.file = file;
		}
	}
}
