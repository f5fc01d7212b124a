/*
 * Registration screen with two paths that both end in handleRegister. Choosing an age and pressing
 * a sex button runs RegisterTask; the QQ link runs the QQLogin helper and then QQLoginTask.
 * handleRegister saves the session. On code "0" it also stores the credentials in preferences and
 * UserDb, resets the red-dot count, enters the app and finishes both this screen and the
 * LoginActivity that launched it. The static instance and loginActInstance fields expose the
 * current screens; launch sets loginActInstance, and onDestroy clears both before starting the
 * background service.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tencent.QQLogin;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.QQUserInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.RedDot;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataWriter;

public class RegisterActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy or destroyInstance, so getInstance can return null.
	 */
	private static RegisterActivity instance;
	/**
	 * Set only by launch. When it is non-null, the login link just finishes back to that screen
	 * instead of starting a new LoginActivity.
	 */
	public static LoginActivity loginActInstance;

	private TextView enterLoginBtn;
	private Button manBtn;
	private Button womanBtn;
	private Spinner ageChoiceSpinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Number text of the chosen age, filled by onItemSelected; it stays null until the spinner
	 * reports a selection.
	 */
	private String age;
	/**
	 * One entry for each age from 18 to 65; only the text before the age suffix is sent to the
	 * server.
	 */
	private static final String[] ageChoiceItems = { "18岁", "19岁", "20岁", "21岁",
			"22岁", "23岁", "24岁", "25岁", "26岁", "27岁", "28岁", "29岁", "30岁",
			"31岁", "32岁", "33岁", "34岁", "35岁", "36岁", "37岁", "38岁", "39岁",
			"40岁", "41岁", "42岁", "43岁", "44岁", "45岁", "46岁", "47岁", "48岁",
			"49岁", "50岁", "51岁", "52岁", "53岁", "54岁", "55岁", "56岁", "57岁",
			"58岁", "59岁", "60岁", "61岁", "62岁", "63岁", "64岁", "65岁" };

	/**
	 * Dialog for the QQ flow, shared by onClickLogin and QQLoginTask; RegisterTask keeps its own.
	 */
	private ProgressDialog mProgressDialog = null;
	private QQLoginTask qqLoginTask = null;
	private TextView qq_Login;

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onCome(this);
		// Clears the selected state of the login link when the user comes back to this screen.
		if (enterLoginBtn != null) {
			enterLoginBtn.setSelected(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		instance = this;

		enterLoginBtn = (TextView) this.findViewById(R.id.EnterLoginBtn);
		enterLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginActInstance != null) {
					finish();
				} else {
					LoginActivity.launch(RegisterActivity.this);
				}
			}
		});

		ageChoiceSpinner = (Spinner) this.findViewById(R.id.Age);
		adapter = new ArrayAdapter<String>(this, R.layout.age_spinner_item,
				ageChoiceItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageChoiceSpinner.setAdapter(adapter);
		// Index 6 preselects the 24 entry: counting 18 as index 0 gives 24 at index 6.
		ageChoiceSpinner.setSelection(6);
		ageChoiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the text before the suffix, e.g. position 6 "24岁" gives "24".
				age = ageChoiceItems[position].substring(0, ageChoiceItems[position].indexOf("岁"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		manBtn = (Button) this.findViewById(R.id.ManBtn);
		manBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sex code "0" here and "1" on the other button, sent along with the age as the
				// two register arguments.
				new RegisterTask().execute(new String[] { "0", age });
			}
		});

		womanBtn = (Button) this.findViewById(R.id.WomanBtn);
		womanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegisterTask().execute(new String[] { "1", age });
			}
		});

		TextView protocalTxt = (TextView) this.findViewById(R.id.Protocol);
		protocalTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						ProtocalActivity.class);
				startActivity(intent);
			}
		});
		
		qq_Login = (TextView) findViewById(R.id.RegisterPageLoginQQ);
		qq_Login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickLogin();
			}
		});
	}

	/**
	 * Saves the account with savePass and autoLogin set to "1", plus the sex and session id from
	 * the server. It then mirrors the account in UserDb: a new user is inserted, and a known one
	 * goes through updateUserLoginTime.
	 */
	public void saveUserData(SessionInfo sessionInfo, String username, String password) {
		UserData userData = new UserData();
		userData.savePass = "1";
		userData.autoLogin = "1";
		userData.userName = username;
		userData.password = password;
		userData.sex = sessionInfo.getSex();
		userData.sessionID = sessionInfo.getSessionId();
		UserDataWriter.writeUserData(this, userData);
		
		UserDb dataHelper = new UserDb(this);
		if (!dataHelper.hasUser(username)) {
			dataHelper.addData(username, password);
		} else {
			dataHelper.updateUserLoginTime(username, password);
		}
	}

	public static RegisterActivity getInstance() {
		return instance;
	}

	public static void destroyInstance() {
		instance = null;
	}

	/**
	 * Remembers the calling LoginActivity so that a successful registration can finish it too.
	 */
	public static void launch(LoginActivity loginActivity, boolean savePass,
			boolean autoLogin) {
		Intent intent = new Intent(loginActivity, RegisterActivity.class);
		intent.putExtra("save_pass", savePass);
		intent.putExtra("auto_login", autoLogin);
		loginActivity.startActivity(intent);
		loginActInstance = loginActivity;
	}

	/**
	 * Shown for each WSError from RegisterTask; the wording depends on whether a network is
	 * available.
	 */
	private void showError() {
		if (!Tools.checkNetworkInfo(this)) {
			Toast.makeText(this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleRegister(SessionInfo sessionInfo) {
		// A null result, where any error was already reported, does nothing. Otherwise the session
		// is flagged as registered and passed to saveSessionInfo before the code is checked, so
		// this happens for rejected attempts too.
		if (sessionInfo != null) {
			sessionInfo.setIsRegist("true");
			RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
			// Code "0" means success; any other code only shows the server's description.
			if (sessionInfo.getCode().equals("0")) {
				YYPreferences.getInstance(getApplicationContext()).setAdSwitch(sessionInfo.getAdSwitch());
				
				String username = sessionInfo.getUserName();
				String password = sessionInfo.getPassword();
				saveUserData(sessionInfo, username, password);
				RedDot.writeData(this, 0);
				Toast.makeText(this, sessionInfo.getDescription(),
						Toast.LENGTH_LONG).show();
				
				// Order: enter the app first, then close the login screen and this one. Only
				// afterwards start the splash-screen update with the same session.
				YYhlTools.comeInApp(this, sessionInfo, true);
				if (RegisterActivity.loginActInstance != null)
					RegisterActivity.loginActInstance.finish();
				finish();

				new updateSplashScreenTask(this).execute(sessionInfo);
			} else {
				Toast.makeText(this, sessionInfo.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears both statics so neither finished screen stays reachable. The background service
		// starts whenever this screen is destroyed, whether or not registration succeeded.
		instance = null;
		if (loginActInstance != null)
			loginActInstance = null;

		RenmeVoApplication.getInstance().startBackGroundService();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to the QQLogin singleton so that its login callbacks can fire.
		QQLogin qqLogin = QQLogin.getInstance();
		qqLogin.onActivityResult(requestCode, resultCode, data);
	}
	
	private void onClickLogin() {
		// Opened before the QQ flow. Cancelling it cancels qqLoginTask only once onSuccess has
		// created that task; before that, it just closes the dialog.
		mProgressDialog = ProgressDialog.show(RegisterActivity.this, "用QQ账号登录",
				"登录中，请稍等...", true /* indeterminate */,
				true /* cancel */, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						if (qqLoginTask != null) {
							qqLoginTask.cancel(true /* mayInterruptIfRunning */);
						}
					}
				});
		
		final QQLogin qqLogin = QQLogin.getInstance();
		qqLogin.login(this, new QQLogin.QQLoginListener() {

			@Override
			public void onSuccess(Object response) {
				QQUserInfo userInfo = new QQUserInfo();
				userInfo.nickname = qqLogin.getNickName(response);
				String strSex = qqLogin.getGender(response);
				// A gender text equal to the female label maps to "1" and anything else to "0",
				// the same codes the sex buttons send.
				userInfo.sex = strSex.equals("女") ? "1" : "0";
				userInfo.openId = qqLogin.getOpenId();
				
				qqLoginTask = new QQLoginTask();
				qqLoginTask.execute(userInfo);
			}

			@Override
			public void onError() {
				mProgressDialog.dismiss();
				Toast.makeText(RegisterActivity.this, QQLogin.MSG_ERROR, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				mProgressDialog.dismiss();
			}
			
		});
	}
	
	private class QQLoginTask extends AsyncTask<QQUserInfo, String, SessionInfo> {

		@Override
		public void onCancelled() {
			Toast.makeText(RegisterActivity.this, "您已取消QQ登录！", 1000).show();
			super.onCancelled();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SessionInfo doInBackground(QQUserInfo... info) {
			SessionInfo sessionInfo = null;
			// On a WSError, the error is published only if the task has not been cancelled, and
			// null is returned, which handleRegister ignores.
			try {
				QQUserInfo qqUserInfo = info[0];
				RenmeVoApi server = new RenmeVoApiImpl();
				sessionInfo = server.qq_user_login(qqUserInfo);
			} catch (WSError e) {
				e.printStackTrace();
				if (!isCancelled())
					publishProgress(e.toString());
			}

			return sessionInfo;
		}

		@Override
		public void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			mProgressDialog.dismiss();
			handleRegister(sessionInfo);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			mProgressDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "QQ登录出错，请重试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private class RegisterTask extends
			AsyncTask<String, WSError, SessionInfo> {
		/**
		 * Separate from the outer mProgressDialog, so the QQ flow's dialog is left alone.
		 */
		private ProgressDialog mProgressDialog; 
		
		public RegisterTask() {
			
		}
		
		@Override
		public void onCancelled() {
			Toast.makeText(RegisterActivity.this, "您已取消注册！", 1000).show();
			super.onCancelled();
		}

		@Override
		public void onPreExecute() {
			String title = "注册";
			String message = "正在注册";
			// Cancelling the dialog cancels this task, so onCancelled shows its toast and
			// onPostExecute is skipped.
			mProgressDialog = ProgressDialog.show(RegisterActivity.this, title, message, 
					true  /* indeterminate */,
					true  /* cancel */, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						RegisterTask.this.cancel(true /* mayInterruptIfRunning */);
					}
					});
			super.onPreExecute();
		}


		@Override
		protected SessionInfo doInBackground(String... userinfos) {
			SessionInfo registerInfo = null;
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				// userinfos holds the sex code first and the age second, as passed by the two sex
				// buttons.
				registerInfo = server.rigister(userinfos[0], userinfos[1]);
			} catch (WSError e) {
				if (e != null)
					publishProgress(e);
			}

			return registerInfo;
		}

		@Override
		public void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			mProgressDialog.dismiss();
			handleRegister(sessionInfo);
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			showError();
		}
	}
}
