/*
 * Shows the login form, prefilled from the stored UserData, and signs in on a background
 * AsyncTask. The button handler rejects empty input and starts LoginTask. A WSError thrown in the
 * background goes to onProgressUpdate for a toast and leaves a null result. When the result code
 * is "0", the user data is stored, the app is entered and the splash screen data is refreshed. Any
 * other code shows the server's description. The static instance lets other code reach the live
 * activity and is cleared in onDestroy.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;

public class LoginActivity extends Activity {

	/**
	 * Points at the most recently created LoginActivity and is set to null in onDestroy, so
	 * getInstance may return null.
	 */
	private static LoginActivity instance;

	private EditText editUserName;
	private EditText editPassword;
	private CheckBox savePassCheck;
	private CheckBox autoLoginCheck;

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onCome in onResume, so the analytics agent records each visible period.
		UmsAgent.onLeave(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onCome(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		instance = this;

		editUserName = (EditText) findViewById(R.id.LoginUserName);
		editPassword = (EditText) findViewById(R.id.LoginPassword);
		savePassCheck = (CheckBox) findViewById(R.id.SavePassCheck);
		autoLoginCheck = (CheckBox) findViewById(R.id.AutoLoginCheck);

		// 显示保存的用户
		UserData userData = UserDataGetter.getUserData(this);
		if (userData != null) {
			editUserName.setText(userData.userName);
			// Flags are stored as the strings "1" and "0"; any other value reads as unchecked.
			savePassCheck.setChecked("1".equals(userData.savePass));
			autoLoginCheck.setChecked("1".equals(userData.autoLogin));
			// The saved password is filled in only when saving the password was chosen.
			if (savePassCheck.isChecked()) {
				editPassword.setText(userData.password);
			}
		}

		Button loginBtn = (Button) findViewById(R.id.LoginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = editUserName.getText().toString().trim();
				// Trimmed, so leading or trailing spaces in a password are dropped before sending.
				String password = editPassword.getText().toString().trim();
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				new LoginTask().execute(userName, password);
			}
		});

		TextView registerLink = (TextView) findViewById(R.id.EnterRegisterBtn);
		registerLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checkbox states are passed on, so registration can keep the same choices.
				RegisterActivity.launch(LoginActivity.this,
						savePassCheck.isChecked(), autoLoginCheck.isChecked());
			}
		});
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static LoginActivity getInstance() {
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void saveUserData(SessionInfo sessionInfo, String username,
			String password) {
		UserData userData = new UserData();
		// Uses the same "1"/"0" encoding that onCreate reads back.
		userData.savePass = savePassCheck.isChecked() ? "1" : "0";
		userData.autoLogin = autoLoginCheck.isChecked() ? "1" : "0";
		userData.userName = username;
		userData.password = password;
		userData.sex = sessionInfo.getSex();
		userData.sessionID = sessionInfo.getSessionId();
		UserDataWriter.writeUserData(this, userData);

		UserDb dataHelper = new UserDb(this);
		// Inserts a user name on its first login; otherwise updates its stored record.
		if (!dataHelper.hasUser(username)) {
			dataHelper.addData(username, password);
		} else {
			dataHelper.updateUserLoginTime(username, password);
		}
	}

	private class LoginTask extends AsyncTask<String, WSError, SessionInfo> {
		private ProgressDialog mProgressDialog;
		private String userName;
		private String password;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(LoginActivity.this, "登录",
					"正在登录", true /* indeterminate */, true /* cancel */,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							// Cancelling the dialog cancels the task. AsyncTask then skips
							// onPostExecute, so nothing is saved.
							LoginTask.this.cancel(true);
						}
					});
		}

		@Override
		protected SessionInfo doInBackground(String... params) {
			// Kept in fields so onPostExecute stores the same credentials the server accepted.
			userName = params[0];
			password = params[1];
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				return server.login(userName, password);
			} catch (WSError e) {
				// publishProgress runs onProgressUpdate on the UI thread. The null return makes
				// onPostExecute stop right after closing the dialog.
				publishProgress(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			// Picks the message by current connectivity: no connected network gives the no-network
			// toast, otherwise a generic network error shows.
			if (!Tools.checkNetworkInfo(LoginActivity.this)) {
				Toast.makeText(LoginActivity.this, "未检测到可用网络，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, "网络异常，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			// Dismissed first, so the dialog closes on both the failure and success paths.
			mProgressDialog.dismiss();
			if (sessionInfo == null) {
				return;
			}
			// "0" marks success, and the ad switch is saved before entering the app.
			if (sessionInfo.getCode().equals("0")) {
				YYPreferences.getInstance(getApplicationContext()).setAdSwitch(
						sessionInfo.getAdSwitch());
				saveUserData(sessionInfo, userName, password);
				YYhlTools.comeInApp(LoginActivity.this, sessionInfo, true);
				new updateSplashScreenTask(LoginActivity.this)
						.execute(sessionInfo);
			} else {
				Toast.makeText(LoginActivity.this, sessionInfo.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
