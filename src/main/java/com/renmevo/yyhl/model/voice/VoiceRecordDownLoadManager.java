/*
 * Runs voice downloads one at a time on a single background thread. Adding a task starts a worker
 * only when none is running, and the worker pulls items through nextTask until the queue is empty.
 * Each file is written under a temp name and then renamed into the voice folder; a file already
 * present counts as a success without a download. After a success, an item that carries both a
 * notification and a listener is reported on the main thread.
 */
package com.renmevo.yyhl.model.voice;

import android.os.Handler;
import android.os.Looper;

import com.app.util.LogUtils;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * 声音文件下载队列：逐个下载到录音缓存目录，
 * 下载项带有通知数据时在主线程通知监听者
 */
public class VoiceRecordDownLoadManager {

	private static VoiceRecordDownLoadManager instance = null;

	// 下载队列
	private Vector<VoiceRecordDownLoad> vectorDownLoadPool = new Vector<VoiceRecordDownLoad>();

	private boolean isDownLoading = false;

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
	 * created the manager.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private VoiceRecordDownLoadManager() {
	}

	public static synchronized VoiceRecordDownLoadManager getInstance() {
		if (instance == null) {
			instance = new VoiceRecordDownLoadManager();
		}
		return instance;
	}

	/**
	 * 加入下载队列，队列空闲时开启下载线程
	 */
	public synchronized void addTaskToVectorDownLoadPool(
			VoiceRecordDownLoad voiceRecordDownLoad) {
		vectorDownLoadPool.add(voiceRecordDownLoad);
		// This method and nextTask both lock the manager. A task added while the worker is
		// finishing is either taken by nextTask or starts a new worker, so no task is left
		// waiting.
		if (!isDownLoading) {
			isDownLoading = true;
			new Thread() {
				@Override
				public void run() {
					VoiceRecordDownLoad item;
					while ((item = nextTask()) != null) {
						if (downLoad(item)) {
							notifyListener(item);
						}
					}
				}
			}.start();
		}
	}

	private synchronized VoiceRecordDownLoad nextTask() {
		if (vectorDownLoadPool.isEmpty()) {
			isDownLoading = false;
			return null;
		}
		return vectorDownLoadPool.remove(0);
	}

	private boolean downLoad(VoiceRecordDownLoad item) {
		VoiceRecordFileOperator operator = VoiceRecordFileOperator.getInstance();
		File folder = new File(operator.getFolderDirPath());
		folder.mkdirs();
		File file = new File(folder, item.getFileId()
				+ operator.getVoiceFileSuffix());
		// Files are named by file id, so a file already in the cache is not fetched again.
		if (file.exists()) {
			return true;
		}
		// 先写临时文件，完成后改名，避免留下不完整的声音文件
		File tmp = new File(folder, item.getFileId() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(item.getUrl())
					.openConnection();
			byte[] data = FileUtils.readAll(conn.getInputStream());
			conn.disconnect();
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(data);
			out.close();
			// A false from renameTo counts as a failure, so no notification is sent for that item.
			return tmp.renameTo(file);
		} catch (Exception e) {
			LogUtils.e(e);
			tmp.delete();
			return false;
		}
	}

	private void notifyListener(VoiceRecordDownLoad item) {
		final BGSNotifyNotificationData data = item.getBGSNotifyNotificationPram();
		final VoiceRecordDownLoadNotifyListener listener = item
				.getVoiceRecordDownLoadNotifyListener();
		if (data != null && listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.downLoadSuccessed(data);
				}
			});
		}
	}
}
