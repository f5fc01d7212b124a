/*
 * Invisible screen that decides whether the app must log in again, then finishes at once in
 * onCreate. isActived scans the running tasks for the first one whose top and base activities both
 * belong to this package, and treats it as live when it runs more than one activity. autoLogin is
 * skipped only when the application instance and its session info exist and such a live task is
 * found; otherwise YYhlTools.autoLogin runs. onPause and onResume report leaving and entering to
 * UmsAgent.
 */
package com.renmevo.yyhl.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.util.LogUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.utils.YYhlTools;

import java.util.List;

public class GoBackActivity extends FragmentActivity {

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onCome(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RenmeVoApplication application = RenmeVoApplication.getInstance();
		boolean isAutoLogin = true;

		if (application != null) {
			SessionInfo info = application.getSessionInfo();
			boolean actived = isActived(GoBackActivity.this);

			if (info != null && actived) {
				isAutoLogin = false;
			}
		}

		if (isAutoLogin) {
			YYhlTools.autoLogin(GoBackActivity.this);
		}
		finish();
	}

	private boolean isActived(Context context) {
		boolean result = false;
		String packageName = context.getPackageName();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// At most 100 tasks are requested; an empty list, or no task matching the package at both
		// ends, leaves the result false.
		List<RunningTaskInfo> list = activityManager.getRunningTasks(100);
		for (RunningTaskInfo info : list) {
			if (LogUtils.DEBUG) {
				LogUtils.e("info.numRunning=" + info.numRunning);
				LogUtils.e("topActivity=" + info.topActivity.getClassName());
				LogUtils.e("baseActivity=" + info.baseActivity.getClassName());
			}
			if (!info.topActivity.getPackageName().equals(packageName)) {
				continue;
			}

			if (!info.baseActivity.getPackageName().equals(packageName)) {
				continue;
			}

			// only the first task of this package is checked
			if (info.numRunning > 1) {
				result = true;
			}
			break;
		}

		return result;
	}
}
