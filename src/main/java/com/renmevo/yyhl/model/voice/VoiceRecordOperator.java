/*
 * Records one AMR narrowband voice clip from the microphone into a file whose path is built from
 * the given name, and reports progress and the result on the shared event bus. startVoiceRecord
 * builds a fresh MediaRecorder and starts a timer task. Every 50 ms that task posts the mic level
 * and, in the last five seconds, a countdown. A take ends either through stopVocieRecord or
 * through the recorder's max-duration callback; both paths compute the length in whole seconds,
 * delete takes of two seconds or less and post EventRecordComplete. The in-use flag, the recorder
 * and the timer are changed under one lock shared by the callbacks and the public calls.
 */
package com.renmevo.yyhl.model.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.app.event.EventRecordComplete;
import com.app.event.EventRecordMicVol;
import com.app.event.EventRecordStatus;
import com.app.util.BusHelper;
import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.file.FileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 声音录制操作类
 * 
 */

public class VoiceRecordOperator {

	// 录制的最短时长（秒）
	private final int RECORD_SECONDS_MIN_UPLOAD = 2;

	// 默认最大录制时间（毫秒）
	public static final int DEFUAL_MAX_LIMIT = 30 * 1000;

	// 最大录制时间
	private int maxLimit = DEFUAL_MAX_LIMIT;

	// 结束前提醒用户的时间（毫秒）
	private final int RECORD_SECONDS_NOTICE_USER = 5 * 1000;

	/**
	 * Only used to vibrate at start.
	 */
	private Context context = null;

	private MediaRecorder mr = null;

	private String filePath = null;

	// 录制的时间
	private int voiceTotalTime = 0;

	/**
	 * Wall-clock time at which the tick task was created, just after the recorder starts; both the
	 * countdown and the stop length are measured from here.
	 */
	private long msStartRecord = 0;

	/**
	 * Replaced on every start, because a cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer();

	private String voiceRecordFileName = null;

	/**
	 * Guarded by lock; true from a successful start until stop, error or max duration.
	 */
	private Boolean isUsing = false;

	private final Object lock = new Object();

	public VoiceRecordOperator(Context context, String voiceRecName) {
		this.context = context;
		this.voiceRecordFileName = voiceRecName;
		this.filePath = createFilePath(voiceRecName);
	}

	/**
	 * Joins the voice folder, a separator, the name and the voice suffix, so a given name always
	 * maps to the same file; updateFileName relies on this too.
	 */
	private String createFilePath(String filename) {
		StringBuffer filePathBuf = new StringBuffer("");
		filePathBuf.append(VoiceRecordFileOperator.getInstance()
				.getFolderDirPath());
		filePathBuf.append(File.separator);
		filePathBuf.append(filename);
		filePathBuf.append(VoiceRecordFileOperator.getInstance()
				.getVoiceFileSuffix());
		return filePathBuf.toString().trim();
	}

	public Voice getVoice() {
		if (LogUtils.DEBUG) {
			LogUtils.e(filePath);
		}
		File file = new File(filePath);
		// File.length() gives 0 when the file is missing, for example after a short take was
		// deleted.
		Voice voice = new Voice(filePath, getTimeLength(), file.length(), "amr");
		return voice;
	}

	public boolean updateFileName(String newFilename) {
		String newFilePath = createFilePath(newFilename);
		// The fields change only if the rename succeeds, so on failure the operator keeps pointing
		// at the old file.
		boolean renamed = FileUtils.rename(filePath, newFilePath);
		if (renamed) {
			filePath = newFilePath;
			voiceRecordFileName = newFilename;
		}
		return renamed;
	}

	/**
	 * 得到录音时长，不超过最短时长时返回0
	 * 
	 * @return
	 */
	public int getTimeLength() {
		int length = 0;
		// Example: 2 s gives 0 and 3 s gives 3, the same threshold voiceRecordedSet uses to delete
		// a take.
		if (voiceTotalTime > RECORD_SECONDS_MIN_UPLOAD) {
			length = voiceTotalTime;
		}
		return length;
	}

	private void initMediaRecorder(int limit) {

		try {
			// Releases any recorder left from an earlier take before a new one is built.
			if (mr != null) {
				mr.reset();
				mr.release();
				mr = null;
			}

			if (mr == null) {
				// MediaRecorder needs the source before the output format, and the encoder after
				// the format; startVoiceRecord sets the output file and calls prepare()
				// afterwards.
				mr = new MediaRecorder();
				mr.reset();
				mr.setAudioSource(MediaRecorder.AudioSource.MIC);
				mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

				// Kept in milliseconds for both the countdown window and the length reported at
				// max duration.
				maxLimit = limit;

				mr.setMaxDuration(maxLimit);
				mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mr.setOnErrorListener(new MediaRecorder.OnErrorListener() {
					public void onError(MediaRecorder mr, int what, int extra) {
						// Only the unknown-error code is handled; the listener's parameter named
						// mr shadows the field, hence the qualified reset of the field below.
						if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
							synchronized (lock) {

								isUsing = false;

								try {
									// 录音失败
									BusHelper
											.getDefault()
											.post(new EventRecordStatus(
													"录音失败!请重新录音 !"));
									mr.release();
									VoiceRecordOperator.this.mr = null;
									// Stops the tick task so no more volume or countdown events
									// are posted.
									timer.cancel();
								} catch (Exception e) {
									LogUtils.e(e);
								}

								// 删除录音失败文件
								try {
									File file = new File(filePath);
									if (file != null && file.exists()) {
										file.delete();
									}
								} catch (Exception e) {
									LogUtils.e(e);
								}
							}
						}
					}
				});

				mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					public void onInfo(MediaRecorder mmr, int what, int extra) {
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							synchronized (lock) {

								isUsing = false;
								// Example: a limit of 30000 gives 30 s, the configured length
								// rather than a measured one.
								voiceTotalTime = maxLimit / 1000;
								timer.cancel();
								try {
									// Here the listener parameter is named mmr, so mr refers to
									// the outer field.
									mr.release();
									mr = null;
									voiceRecordedSet();
									// The last argument true marks completion by max duration;
									// stopVocieRecord passes false.
									BusHelper
											.getDefault()
											.post(new EventRecordComplete(
													filePath.trim(),
													voiceRecordFileName,
													getTimeLength(), true));
								} catch (Exception e) {
									LogUtils.e(e);
								}

							}
						}
					}
				});
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	/**
	 * 检测麦克风的状态，获取音量大小
	 * 
	 * @return
	 */

	private int gotMicStatus() {

		int vuSize = 0;

		// getMaxAmplitude() 返回自上次采样以来的最大振幅
		if (mr != null) {

			// getMaxAmplitude returns 0 to 32767, so this scales to 0 to 19; for example 8192
			// gives 5.
			vuSize = mr.getMaxAmplitude() * 10 / 16384;
		}

		return vuSize;
	}

	/**
	 * 录音提示 到一定时间，给予录音提醒
	 * 
	 * @return
	 */

	private int recordCountdown() {
		int remainingSec = 0;
		long elapsedMs = System.currentTimeMillis() - msStartRecord;

		// 已录制时间进入结束前的提醒区间时，计算剩余秒数
		if (elapsedMs >= (maxLimit - RECORD_SECONDS_NOTICE_USER)
				&& elapsedMs <= maxLimit) {
			// With maxLimit 30000 the window is 25000 to 30000 ms; an elapsed time of 26500 gives
			// (30000 - 26500) / 1000 = 3. Past 29000 ms the result is 0, so no notice is posted.
			remainingSec = (int) (maxLimit - elapsedMs) / 1000;
		}
		return remainingSec;
	}

	private void voiceRecordedSet() {
		File file = new File(filePath);
		if (file != null && file.exists()) {
			// Uses the same 2 s threshold as getTimeLength, so a deleted file pairs with a
			// reported length of 0.
			if (voiceTotalTime <= RECORD_SECONDS_MIN_UPLOAD) {
				file.delete();
			} else {
				// Longer takes are kept, and their modified time is refreshed.
				file.setLastModified(System.currentTimeMillis());
			}
		}
	}

	// 获得录音时间
	public int getVoiceRecordTotalTime() {
		return voiceTotalTime;
	}

	// 录音状态查询
	public boolean isUsing() {
		synchronized (lock) {
			return isUsing;
		}
	}

	public void startVoiceRecord(boolean isVibrate, int limit) {
		if (isVibrate) {
			Tools.Vibrate(context, 100);
		}

		// 启动麦克风
		synchronized (lock) {
			try {
				// Any exception here, including one caused by an init that left mr null, lands in
				// the catch and leaves isUsing false.
				initMediaRecorder(limit);
				mr.setOutputFile(filePath);
				mr.prepare();
				mr.start();
				timer = new Timer();
				// The first tick comes after 500 ms, then one every 50 ms; the task's constructor
				// resets voiceTotalTime and the start time.
				timer.schedule(new VoiceRecordTimeTick(), 500, 50);
				isUsing = true;
			} catch (Exception e) {
				LogUtils.e(e);
				isUsing = false;
			}
		}
	}

	// 停止录制
	public void stopVocieRecord() {
		synchronized (lock) {
			// A repeated call, or a call after an error or max duration, does nothing because
			// isUsing is already false.
			if (isUsing) {
				try {
					// 取消任务
					timer.cancel();
					if (mr != null) {
						try {
							mr.stop();
						} catch (RuntimeException e) {
							// stop() throws when the take holds no audio yet
							LogUtils.e(e);
						}
						// 获取录制时间
						voiceTotalTime = (int) Math.abs((System
								.currentTimeMillis() - msStartRecord) / 1000);
						mr.release();
						mr = null;
					}
					voiceRecordedSet();
					BusHelper.getDefault().post(
							new EventRecordComplete(filePath
									.trim(), voiceRecordFileName,
									getTimeLength(), false));
				} catch (Exception e) {
					LogUtils.e(e);
				}
				// Cleared even if releasing or posting threw.
				isUsing = false;
			}
		}
	}

	private class VoiceRecordTimeTick extends TimerTask {

		public VoiceRecordTimeTick() {
			voiceTotalTime = 0;
			msStartRecord = System.currentTimeMillis();
		}

		@Override
		public void run() {

			try {

				// 录音剩余时间提醒
				int remainingSec = recordCountdown();
				if (remainingSec > 0) {
					BusHelper.getDefault().post(
							new EventRecordStatus(getTimeNotice(remainingSec)));
				}

				// 通知界面麦克风大小
				int vuSize = gotMicStatus();
				BusHelper.getDefault().post(new EventRecordMicVol(vuSize));
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	private String getTimeNotice(int remainingSec) {
		return "剩余" + remainingSec + "秒";
	}

	/**
	 * Snapshot returned by getVoice; playTime is already 0 for takes of 2 s or less.
	 */
	public class Voice {
		public String filePath;
		public int playTime;
		public long fileSize;
		public String fileType;

		public Voice(String filePath, int playTime, long fileSize,
				String fileType) {
			this.filePath = filePath;
			this.playTime = playTime;
			this.fileSize = fileSize;
			this.fileType = fileType;
		}
	}
}
