/*
 * Locates the voice cache folder from the storage root and the package name, and keeps it pruned.
 * doCheckFloderFiles creates the folder when it is missing and otherwise deletes files older than
 * seven days. VoiceRecordDownLoadManager uses the folder path and the suffix to name downloaded
 * files.
 */
package com.renmevo.yyhl.model.voice;

import com.app.util.LogUtils;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.remoteimgloader.tools.CommonUtil;

import java.io.File;

/**
 * 录音、播放缓存文件目录操作类
 */
public class VoiceRecordFileOperator {

	// 录音文件格式（MediaRecorder输出AMR_NB）
	private static final String VOICE_FILE_SUFFIX = ".amr";

	// 缓存文件保留时间（毫秒）7天
	private static final long VOICE_FILE_KEEP_TIME = 7L * 24 * 60 * 60 * 1000;

	private static VoiceRecordFileOperator instance = null;

	private VoiceRecordFileOperator() {
	}

	public static synchronized VoiceRecordFileOperator getInstance() {
		if (instance == null) {
			instance = new VoiceRecordFileOperator();
		}
		return instance;
	}

	public String getFolderDirPath() {
		// For example, root /sdcard/ and package p give /sdcard/p/voice, with no trailing slash.
		return CommonUtil.getRootFilePath()
				+ RenmeVoApplication.getInstance().getPackageName() + "/voice";
	}

	public String getVoiceFileSuffix() {
		return VOICE_FILE_SUFFIX;
	}

	public boolean isExistLocalVoiceFile(String path) {
		return new File(path).exists();
	}

	/**
	 * 建立缓存目录，删除过期的缓存文件
	 */
	public void doCheckFloderFiles() {
		File folder = new File(getFolderDirPath());
		if (!folder.exists()) {
			folder.mkdirs();
			return;
		}
		File[] files = folder.listFiles();
		long now = System.currentTimeMillis();
		for (File file : files) {
			// Age is measured from the last modification, and only files strictly older than seven
			// days are deleted; subfolders are left alone.
			if (file.isFile() && now - file.lastModified() > VOICE_FILE_KEEP_TIME) {
				LogUtils.i("删除过期录音文件: " + file.getName());
				file.delete();
			}
		}
	}
}
