/*
 * Called on the main thread by VoiceRecordDownLoadManager after a download succeeds.
 */
package com.renmevo.yyhl.model.voice;

import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;

/**
 * 声音文件下载完成通知（仅带有通知数据的下载项）
 */
public interface VoiceRecordDownLoadNotifyListener {

	public void downLoadSuccessed(
			BGSNotifyNotificationData bgsNotifyNotificationData);
}
