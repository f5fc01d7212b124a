/*
 * Picks a storage root for cached files: the root of external storage when it is mounted,
 * otherwise the directory above this app's data directory.
 */
package com.renmevo.yyhl.api.remoteimgloader.tools;

import android.os.Environment;

import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;

public class CommonUtil {

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		// Only the fully mounted state counts; read-only or absent media fall back to internal
		// storage.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 文件保存的根目录：有SD卡时为SD卡根目录，否则为应用数据目录的上级目录（/data/data/）
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		} else {
			return new File(RenmeVoApplication.getInstance()
					.getApplicationInfo().dataDir).getParent() + "/";
		}
	}
}
