/*
 * Started service that, while the app runs in the background, fetches the server's notification
 * list for the stored login and turns each item into a popup dialog, a system notification or a
 * voice notification. onStartCommand launches RequestNotifyTask and stops the service in the same
 * call. The task fills the shared vector off the main thread, and onPostExecute hands it to
 * popupAllNotify. Each item is shown only if the local notify history allows it, and is then
 * removed from the vector. Voice items whose audio files are missing are queued for download, with
 * this service as the listener that shows them in downLoadSuccessed.
 */
package com.renmevo.yyhl.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.util.LocalNotifyHistoryStore;
import com.app.util.LogUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.api.asyncimgloader.ImageCallback;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;
import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;
import com.renmevo.yyhl.model.bgs.BGSNotifyVoiceData;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoadManager;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoadNotifyListener;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;

import java.io.File;
import java.util.Vector;

public class BackGroundNotifyLoopService extends Service implements
		VoiceRecordDownLoadNotifyListener {

	/**
	 * 获取通知列表延时时间 单位毫秒 30分钟
	 */
	public static final long GET_NOTIFY_LIST_DELAY_TIME = (30 * 60 * 1000);

	/**
	 * 通知ID
	 */
	public static int ALARM_NOTIFY_ID = 1;

	/**
	 * Set in onCreate and cleared in onDestroy; getInstance returns null while no service instance
	 * exists.
	 */
	private static BackGroundNotifyLoopService instance = null;

	/**
	 * Loads the sender's head image for notifications in showNotification.
	 */
	private AsyncImageLoader asyncHeadImageLoader;

	private RenmeVoApi renmevo;

	int mCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		renmevo = new RenmeVoApiImpl();
		asyncHeadImageLoader = new AsyncImageLoader(false);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.i("后台轮循服务启动！");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Shared by the background task, which replaces it, and popupAllNotify on the main thread,
	 * which removes handled items.
	 */
	Vector<BGSNotifyDataBase> vector = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// If the application instance exists and is not in the background, nothing is
			// requested.
			if (RenmeVoApplication.getInstance() != null
					&& !RenmeVoApplication.getInstance().getIsRunningBackground()) {
				LogUtils.i("前台--->not请求通知机制");
			} else {

				LogUtils.i("后台--->goto请求通知机制");

				new RequestNotifyTask().execute();
			}
		} finally {
			// Runs in finally, so the service stops after every start; the task launched above
			// still finishes, and its result is handled in onPostExecute.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 开启询问，查询对话框 注意注册对话框的优先级
	 * 
	 * 每次通知前，查询本地记录判断此通知是否需要弹出
	 */
	private void popupAllNotify() {
		LogUtils.i("enter");
		try {
			if (RenmeVoApplication.getInstance() != null
					&& !RenmeVoApplication.getInstance().getIsRunningBackground()) {
				LogUtils.i("前台--->not提示通知机制");
			} else {
				if (vector != null) {
					// 遍历副本，避免从列表中剔除时跳过或越界
					Object[] items = vector.toArray();
					int size = items.length;

					for (int i = 0; i < size; i++) {

						Object object = items[i];

						// Branch order matters: BGSNotifyVoiceData is itself a
						// BGSNotifyNotificationData, since it is passed to showNotification, so
						// the second branch excludes it and voice items reach the third. Items of
						// any other type stay in the vector.
						if (object instanceof BGSNotifyDialogData) {

							BGSNotifyDialogData bgsNotifyDialogData = (BGSNotifyDialogData) object;

							// 查询本地记录，判断此通知是否需要弹出
							if (LocalNotifyHistoryStore
									.getInstance(getApplicationContext())
									.checkNotifyIsBeingPopup(
											bgsNotifyDialogData.id)) {
								// 开启询问，查询对话框
								popupDialog(bgsNotifyDialogData);
							}

							// 从列表中剔除
							vector.remove(object);

						} else if (!(object instanceof BGSNotifyVoiceData)
								&& object instanceof BGSNotifyNotificationData) {

							BGSNotifyNotificationData bgsNotifyNotificationData = (BGSNotifyNotificationData) object;

							// 查询本地记录，判断此通知是否需要弹出
							if (LocalNotifyHistoryStore
									.getInstance(getApplicationContext())
									.checkNotifyIsBeingPopup(
											bgsNotifyNotificationData.id)) {

								// 开始启动通知
								showNotification(bgsNotifyNotificationData);
							}
							// 从列表中剔除
							vector.remove(object);
						} else if (object instanceof BGSNotifyVoiceData) {
							BGSNotifyVoiceData bgsNotifyVoiceData = (BGSNotifyVoiceData) object;

							// 是否可以更新通知标记
							boolean checkOutIsCanUpdateNotify = false;

							// 本地不存在的声音文件加入下载队列
							if (bgsNotifyVoiceData.downLoadArray != null) {

								// For each entry, the local path is built the same way
								// VoiceRecordOperator builds one: folder, separator, file id,
								// suffix.
								for (VoiceRecordDownLoad voiceRecordDownLoad : bgsNotifyVoiceData.downLoadArray) {

									StringBuffer voice = new StringBuffer();
									voice.append(VoiceRecordFileOperator
											.getInstance()
											.getFolderDirPath());
									voice.append(File.separator);
									voice.append(voiceRecordDownLoad
											.getFileId());
									voice.append(VoiceRecordFileOperator
											.getInstance()
											.getVoiceFileSuffix());

									// Missing files are queued for download with this service as
									// listener; the notification data is attached only when the
									// missing entry is the array's first element, compared by
									// reference.
									if (!VoiceRecordFileOperator
											.getInstance()
											.isExistLocalVoiceFile(
													voice.toString())) {

										// 检查是否是第一个
										if (voiceRecordDownLoad == bgsNotifyVoiceData.downLoadArray[0]) {
											// 通知记录参数
											voiceRecordDownLoad
													.addBGSNotifyNotificationPram(bgsNotifyVoiceData);
										}

										voiceRecordDownLoad
												.setVoiceRecordDownLoadNotifyListener(this);
										// 加入下载队列
										VoiceRecordDownLoadManager
												.getInstance()
												.addTaskToVectorDownLoadPool(
														voiceRecordDownLoad);
									} else {
										// One entry already on disk is enough to show the
										// notification now; if every entry is missing, it is not
										// shown here.
										checkOutIsCanUpdateNotify = true;
									}
								}
							}

							// 可以更新通知
							if (checkOutIsCanUpdateNotify) {
								// 查询本地记录，判断此通知是否需要弹出
								if (LocalNotifyHistoryStore
										.getInstance(
												getApplicationContext())
										.checkNotifyIsBeingPopup(
												bgsNotifyVoiceData.id)) {
									// 开启通知声音
									showNotification(bgsNotifyVoiceData);

								}
							}
							// 从列表中剔除
							vector.remove(object);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	public static BackGroundNotifyLoopService getInstance() {
		return instance;
	}

	class RequestNotifyTask extends
			AsyncTask<Object, Exception, Vector<BGSNotifyDataBase>> {

		@Override
		protected Vector<BGSNotifyDataBase> doInBackground(Object... params) {

			UserData loginUserData;
			loginUserData = UserDataGetter.getUserData(RenmeVoApplication
					.getInstance().getContext());

			try {
				if (loginUserData != null) {
					// Both the stored user name and the password must be non-empty before a
					// request is made.
					if (!TextUtils.isEmpty(loginUserData.userName)
							&& !TextUtils.isEmpty(loginUserData.password)) {

						if (vector != null) {
							vector.removeAllElements();
						}

						// Cleared before the request, so if it throws WSError the task returns
						// null and popupAllNotify does nothing; without credentials, the previous
						// vector is kept.
						vector = null;

						vector = renmevo.requestNotifyServiceRunBackGround(
								loginUserData.userName.trim(),
								loginUserData.password.trim());
					}
				}
			} catch (WSError e) {
				LogUtils.e(e.getMessage());
			}
			return vector;
		}

		@Override
		protected void onPostExecute(Vector<BGSNotifyDataBase> result) {
			super.onPostExecute(result);
			// Works on the vector field, which holds the same list as result.
			popupAllNotify();
		};

	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	// 开启询问，查询对话框
	private void popupDialog(BGSNotifyDialogData bgsNotifyDialogData) {
		LogUtils.i("enter");
		try {

			// 判断屏幕状态
			if (BootReceiver.getScreenStateFlag() == BootReceiver.SCREEN_STATE_ON) {

				// The screen must be on and none of the main, login, register or notify dialog
				// activities may have a live instance, so the dialog is not opened over those
				// screens.
				if (MainActivity.getInstance() == null
						&& LoginActivity.getInstance() == null
						&& RegisterActivity.getInstance() == null
						&& BGSNofifyDialogServiceActivity.getInstance() == null) {
					Intent intent = new Intent(RenmeVoApplication.getInstance()
							.getContext(), com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity.class);
					// NEW_TASK is needed to start an activity from a service context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

					// 后台提示对话框标记
					intent.putExtra("notifyBgIntent", "yes");
					// The extra marks the launch as coming from the background service, and the
					// dialog data travels with it.
					intent.putExtra("BGSNotifyDialog", bgsNotifyDialogData);
					this.startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 执行显示通知
	 * 
	 * @param bgsNotifyNotificationData
	 */
	private void doShowNotification(
			BGSNotifyNotificationData bgsNotifyNotificationData,
			Bitmap headBitmap) {
		try {
			String actionName = MainActivity.class.getName().trim();
			String type = bgsNotifyNotificationData.type;
			String pos = bgsNotifyNotificationData.pos;
			String arg = "";
			int iconResId;
			int messageId;
			String category;

			// Type "1" gives the guest icon, id 1, a time-stamped category and pos defaulting to
			// "0"; "2" gives the message icon, id 2, a fixed category, pos "2" and arg "1"; "3"
			// gives the message icon, id 3, a time-stamped category and pos "2". Any other type
			// returns with nothing shown.
			if (bgsNotifyNotificationData.type.equals("1")) {
				iconResId = R.drawable.icon_guest;
				messageId = 1;
				// A time-stamped category makes each intent differ under Intent.filterEquals, so a
				// new PendingIntent is made instead of matching an earlier one.
				category = "android.intent.category.H1"
						+ System.currentTimeMillis();
				if (TextUtils.isEmpty(pos)) {
					pos = "0";
				}
			} else if (bgsNotifyNotificationData.type.equals("2")) {
				iconResId = R.drawable.icon_msg;
				messageId = 2;
				category = "android.intent.category.H2";
				pos = "2";
				arg = "1";
			} else if (bgsNotifyNotificationData.type.equals("3")) {
				iconResId = R.drawable.icon_msg;
				messageId = 3;
				category = "android.intent.category.H3"
						+ System.currentTimeMillis();
				pos = "2";
			} else {
				return;
			}

			RemoteViews view = new RemoteViews(getPackageName(),
					R.layout.background_notification_remote_view);

			if (bgsNotifyNotificationData.title != null) {
				view.setTextViewText(R.id.notifyTitle,
						bgsNotifyNotificationData.title);
			}

			view.setTextViewText(R.id.notifyContent,
					bgsNotifyNotificationData.notification.txt);

			// 更新头像
			if (headBitmap != null) {
				view.setImageViewBitmap(R.id.notifyIcon, headBitmap);
			} else {

				// 没有获取到头像时使用本地默认图标
				if (bgsNotifyNotificationData.sex == 1) {
					view.setImageViewResource(R.id.notifyIcon, iconResId);
				}
			}

			Notification notification = new Notification(iconResId,
					bgsNotifyNotificationData.notification.txt,
					System.currentTimeMillis());

			notification.contentView = view;

			// FLAG_AUTO_CANCEL removes the notification when it is tapped; DEFAULT_ALL adds the
			// default sound, vibration and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;

			Intent notificationIntent = new Intent(
					RenmeVoApplication.getInstance().getContext(),
					MainActivity.class);
			notificationIntent.putExtra("classname", actionName);
			notificationIntent.addCategory(category);
			notificationIntent.putExtra("type", type);
			notificationIntent.putExtra("pos", pos);
			notificationIntent.putExtra("arg", arg);
			notificationIntent.putExtra("notifyUrl",
					bgsNotifyNotificationData.notification.url);

			// 后台提示标记
			notificationIntent.putExtra("notifyBgIntent", "yes");

			// 登陆信息
			notificationIntent.putExtra("session",
					RenmeVoApplication.getInstance().getSessionInfo());

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// FLAG_ONE_SHOT lets this PendingIntent be sent once.
			PendingIntent contentIntent = PendingIntent.getActivity(
					RenmeVoApplication.getInstance().getContext(), 0,
					notificationIntent, PendingIntent.FLAG_ONE_SHOT);

			notification.contentIntent = contentIntent;

			// The id is fixed per type, so a newer notification of the same type replaces the one
			// still shown.
			RenmeVoApplication.getInstance().getNotificationManager()
					.notify(messageId, notification);
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	/**
	 * 弹出通知
	 * 
	 * @param bgsNotifyNotificationData
	 */
	private void showNotification(
			final BGSNotifyNotificationData bgsNotifyNotificationData) {
		LogUtils.i("enter");

		// With an icon URL, showing waits for the async load; the callback shows the notification
		// with the bitmap, or without one if loading gave null. The cast expects the loader to
		// return a BitmapDrawable.
		if (bgsNotifyNotificationData.iconUrl != null) {
			asyncHeadImageLoader.loadDrawable(bgsNotifyNotificationData.iconUrl,
					new ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								Bitmap bitmap = ((BitmapDrawable) imageDrawable)
										.getBitmap();

								doShowNotification(bgsNotifyNotificationData,
										bitmap);
							} else {
								doShowNotification(bgsNotifyNotificationData,
										null);
							}
						}
					});
		} else {
			doShowNotification(bgsNotifyNotificationData, null);
		}
	}

	/**
	 * Download listener callback for voice items queued in popupAllNotify; it applies the same
	 * history check before showing.
	 */
	@Override
	public void downLoadSuccessed(
			BGSNotifyNotificationData bgsNotifyNotificationData) {

		// 查询本地记录，判断此通知是否需要弹出
		if (LocalNotifyHistoryStore.getInstance(getApplicationContext())
				.checkNotifyIsBeingPopup(bgsNotifyNotificationData.id)) {
			// 开启通知声音
			showNotification(bgsNotifyNotificationData);

		}
	}
}
