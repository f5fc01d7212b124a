/*
 * One queued voice download with file id, url, time length and size, plus an optional notification
 * and listener. VoiceRecordDownLoadManager calls the listener only when both are set and the
 * download succeeded.
 */
package com.renmevo.yyhl.model.voice;

import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;

import java.io.Serializable;

/**
 * 一个待下载的声音文件
 */
public class VoiceRecordDownLoad implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileId;
	private String url;
	private String timeLength;
	private long fileSize;

	// 下载完成后需要弹出的通知
	private BGSNotifyNotificationData bgsNotifyNotificationData;

	/**
	 * Marked transient, so a serialized and restored item has no listener and reports nothing.
	 */
	private transient VoiceRecordDownLoadNotifyListener listener;

	public VoiceRecordDownLoad(String fileId, String url, String timeLength,
			long fileSize) {
		this.fileId = fileId;
		this.url = url;
		this.timeLength = timeLength;
		this.fileSize = fileSize;
	}

	public String getFileId() {
		return fileId;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 记录下载完成后要弹出的通知
	 */
	public void addBGSNotifyNotificationPram(
			BGSNotifyNotificationData bgsNotifyNotificationData) {
		// Replaces any earlier notification; only one is kept per download.
		this.bgsNotifyNotificationData = bgsNotifyNotificationData;
	}

	public BGSNotifyNotificationData getBGSNotifyNotificationPram() {
		return bgsNotifyNotificationData;
	}

	public void setVoiceRecordDownLoadNotifyListener(
			VoiceRecordDownLoadNotifyListener listener) {
		this.listener = listener;
	}

	public VoiceRecordDownLoadNotifyListener getVoiceRecordDownLoadNotifyListener() {
		return listener;
	}
}
