/*
 * Voice notification that extends the status bar notification with the array of voice files to
 * download.
 */
package com.renmevo.yyhl.model.bgs;

import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;

/**
 * 语音介绍通知：声音文件下载完成后以通知提示
 */
public class BGSNotifyVoiceData extends BGSNotifyNotificationData {
	private static final long serialVersionUID = 1L;
	public VoiceRecordDownLoad[] downLoadArray;
}
