/*
 * Decides on app start whether to log in in the background, open the login page or open
 * registration, and on a successful background login stores the session, user data and login time
 * before opening the main screen. Builds service URLs from the current session's host and session
 * id. Shows the exit confirmation dialog, which can list cached user icons with a look-again
 * button and adds one to an exit counter in default shared preferences when the user exits. The
 * look-again listener is a single static slot shared by every caller, so the last registration
 * wins.
 */
package com.renmevo.yyhl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.util.image.ImageFileCache;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;

public class YYhlTools {

	/**
	 * Preference key for the exit count; inside this class it is used only by the two accessor
	 * methods below.
	 */
	private static final String KEY_TODAY_EXIT_COUNT = "todayExitCount";

	/**
	 * Static, so it outlives the activity that registered it; the dialog reads it when the button
	 * is clicked, so a listener set after the dialog opens still receives the click.
	 */
	private static ILookAgainListener lookAgainListener;

	/**
	 * 退出对话框中“再看看”按钮的监听
	 */
	public interface ILookAgainListener {
		public void onClick();
	}

	public static void setOnLookAgainListener(ILookAgainListener listener) {
		lookAgainListener = listener;
	}

	/**
	 * 自动登录：保存了自动登录的用户在后台登录后进入应用；
	 * 否则本地有用户时进入登录页，没有时进入注册页
	 */
	public static void autoLogin(Context context) {
		UserData userData = UserDataGetter.getUserData(context);
		// Auto-login needs all three: the flag stored as the string "1", a non-empty user name and
		// a non-empty password; a null UserData falls through to the local user count check.
		if (userData != null && "1".equals(userData.autoLogin)
				&& !TextUtils.isEmpty(userData.userName)
				&& !TextUtils.isEmpty(userData.password)) {
			// The cast means the context must be an Activity whenever auto-login applies; the task
			// finishes that activity after login whether it succeeds or fails.
			new AutoLoginTask((Activity) context, userData).execute();
		} else if (new UserDb(context).getUserNumber() > 0) {
			// Reached when auto-login data is missing or incomplete but the local user table holds
			// at least one user; an empty table opens registration instead.
			LoginActivity.launch(context);
		} else {
			context.startActivity(new Intent(context, RegisterActivity.class));
		}
	}

	/**
	 * Logs in on a background thread with the saved credentials, then on the UI thread either
	 * enters the app or falls back to the login page.
	 */
	private static class AutoLoginTask extends
			AsyncTask<Void, WSError, SessionInfo> {
		private Activity activity;
		private UserData userData;

		public AutoLoginTask(Activity activity, UserData userData) {
			this.activity = activity;
			this.userData = userData;
		}

		@Override
		protected SessionInfo doInBackground(Void... params) {
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				// Credentials are trimmed before sending, so spaces stored around them in user
				// data never reach the server.
				return server.login(userData.userName.trim(),
						userData.password.trim());
			} catch (WSError e) {
				// A network error is passed to onProgressUpdate so the toast appears on the UI
				// thread; null is then returned, which onPostExecute treats as a failure and opens
				// the login page.
				publishProgress(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			Toast.makeText(activity, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			// Only the code "0" counts as success; a non-null session with any other code shows
			// its description before falling back to the login page.
			if (sessionInfo != null && sessionInfo.getCode().equals("0")) {
				// Stores the ad switch, writes the returned sex and session id back into the saved
				// user data, and refreshes this user's login time before entering the app.
				YYPreferences.getInstance(activity.getApplicationContext())
						.setAdSwitch(sessionInfo.getAdSwitch());
				userData.sex = sessionInfo.getSex();
				userData.sessionID = sessionInfo.getSessionId();
				UserDataWriter.writeUserData(activity, userData);
				new UserDb(activity).updateUserLoginTime(userData.userName,
						userData.password);

				// Passing true finishes the launching activity so back does not return to it; the
				// splash screen update then runs with the same session.
				comeInApp(activity, sessionInfo, true);
				new updateSplashScreenTask(activity).execute(sessionInfo);
			} else {
				// 自动登录失败，进入登录页
				if (sessionInfo != null) {
					Toast.makeText(activity, sessionInfo.getDescription(),
							Toast.LENGTH_SHORT).show();
				}
				LoginActivity.launch(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 登录成功，保存会话并进入主界面
	 * 
	 * @param isFinish
	 *            是否关闭当前页面
	 */
	public static void comeInApp(Activity activity, SessionInfo sessionInfo,
			boolean isFinish) {
		// The session is saved before MainActivity starts, so anything reading the application's
		// session once the main screen opens finds this one.
		RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
		activity.startActivity(new Intent(activity, MainActivity.class));
		if (isFinish) {
			activity.finish();
		}
	}

	/**
	 * 主机地址/(会话ID)/相对地址
	 */
	public static String makeYYUrl(String path) {
		String host = RenmeVoApiImpl.API;
		String sessionId = "";
		SessionInfo sessionInfo = RenmeVoApplication.getInstance()
				.getSessionInfo();
		if (sessionInfo != null) {
			// An empty host URL in the session keeps the default host, but the session id is still
			// taken from it.
			if (!TextUtils.isEmpty(sessionInfo.getHostUrl())) {
				host = sessionInfo.getHostUrl();
			}
			sessionId = sessionInfo.getSessionId();
		}
		return host + "/(" + sessionId + ")/" + path;
	}

	/**
	 * Returns 0 when the key has never been written.
	 */
	public static int getTodayExitCount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				KEY_TODAY_EXIT_COUNT, 0);
	}

	public static void setTodayExitCount(Context context, int count) {
		// commit writes synchronously, so the new count is saved before the caller goes on to
		// finish the activity.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(KEY_TODAY_EXIT_COUNT, count).commit();
	}

	/**
	 * 退出确认对话框。拦截页需要弹出且用户头像已缓存时，显示这些头像和“再看看”按钮
	 */
	public static void exitAppDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("退出");
		builder.setMessage("确定要退出吗？");

		SessionInfo sessionInfo = RenmeVoApplication.getInstance()
				.getSessionInfo();
		Intercept intercept = sessionInfo != null ? sessionInfo.getIntercept()
				: null;
		// Icons are offered only when the session has an intercept marked to pop, it has a user
		// list, and the intercept page may be shown for this activity.
		if (intercept != null && intercept.isPop()
				&& intercept.getListUser() != null
				&& Tools.isShowInterceptPage(activity)) {
			LinearLayout userIcons = new LinearLayout(activity);
			ImageFileCache imageFileCache = ImageFileCache.getInstance(activity);
			// Each icon is a 48 dp square, converted to pixels for the device's density.
			int size = Tools.dipToPx(activity, 48);
			for (User user : intercept.getListUser()) {
				// Only users whose icon is already in the file cache are shown; nothing is
				// downloaded here, so a list with no cached icons leaves the dialog plain.
				if (user != null && imageFileCache.isSaveImage(user.getIcon())) {
					ImageView icon = new ImageView(activity);
					icon.setImageBitmap(imageFileCache.getImage(user.getIcon()));
					userIcons.addView(icon, new LinearLayout.LayoutParams(size,
							size));
				}
			}
			// The icon row and the look-again button are added only when at least one icon was
			// added.
			if (userIcons.getChildCount() > 0) {
				builder.setView(userIcons);
				builder.setNeutralButton("再看看",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (lookAgainListener != null) {
									lookAgainListener.onClick();
								}
							}
						});
			}
		}

		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Adds one to the stored exit count before closing, e.g. a stored 2 becomes 3.
				setTodayExitCount(activity, getTodayExitCount(activity) + 1);
				// The main screen's static instance is destroyed before this activity finishes and
				// before the background service starts.
				MainActivity.destroyInstance();
				activity.finish();
				// 退出后由后台服务继续获取通知
				RenmeVoApplication.getInstance().startBackGroundService();
			}
		});
		// A null listener makes the cancel button only dismiss the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
