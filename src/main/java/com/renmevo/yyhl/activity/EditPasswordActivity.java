/*
 * Lets a signed-in user change the password. onCreate fills the old-password field from stored
 * user data. The modify button starts EditPasswordTask with the session user name, the old
 * password and the new password, but only when both fields are non-blank after trimming. The task
 * shows a cancellable progress dialog and calls editPassword on a background thread. A WSError is
 * sent through onProgressUpdate, where the toast depends on network availability. On a reply with
 * code "0" and cmd "9", it rewrites the stored credentials if an old password had been stored,
 * resets web and main-screen state, removes cookies and hands control to LoginActivity.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.websdk.WebActivity;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;

public class EditPasswordActivity extends Activity {

	EditText editTxtOldPass;
	EditText editTxtNewPass;
	InputMethodManager imm;
	/**
	 * Stored user record read in onCreate; after a successful change its savePass, autoLogin and
	 * userName are copied into the rewritten record.
	 */
	UserData userData;
	/**
	 * Password read from the stored record; it also decides whether local credentials are
	 * rewritten after success.
	 */
	private String oldPassword;
	private Button btnBack;
	private ImageView btn_psdedit_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_password_activity);
		// One listener serves both the text back button and the image back button, and each just
		// closes the screen.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btn_psdedit_back = (ImageView) this.findViewById(R.id.btn_psdedit_back);
		btnBack.setOnClickListener(listener);
		btn_psdedit_back.setOnClickListener(listener);

		// If reading stored data throws, userData and oldPassword stay null and the old-password
		// field is left for the user to type.
		try {
			userData = UserDataGetter.getUserData(this);
			oldPassword = userData.password;
		} catch (Exception e) {
			e.printStackTrace();
		}

		editTxtOldPass = (EditText) this.findViewById(R.id.editOldPass);
		// Prefill only when something non-blank is stored; the value is shown trimmed, e.g. " abc
		// " appears as "abc".
		if (oldPassword != null && (!oldPassword.trim().equals(""))) {
			editTxtOldPass.setText(oldPassword.trim());
		}

		editTxtNewPass = (EditText) this.findViewById(R.id.editNewPass);

		Button btnModifyPass = (Button) this.findViewById(R.id.btnModifyPass);
		btnModifyPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strOldPass = null;
				String strNewPass = null;
				try {
					strOldPass = editTxtOldPass.getText().toString().trim();
					strNewPass = editTxtNewPass.getText().toString().trim();
				} catch (Exception e) {
					Log.e("error: ", e.getMessage());
				}

				// Both values were already trimmed, so whitespace-only input counts as empty and
				// no request is sent.
				if (strOldPass == null || strNewPass == null
						|| strOldPass.trim().equals("")
						|| strNewPass.trim().equals("")) {
					Toast.makeText(EditPasswordActivity.this, "请输入内容！", 2000)
							.show();
				} else {
					// Argument order is user name, old password, new password, matching params[0],
					// params[1] and params[2] in doInBackground.
					new EditPasswordTask().execute(new String[] {
							RenmeVoApplication.getInstance().getSessionInfo()
									.getUserName().trim(), strOldPass,
							strNewPass });
				}

			}
		});

		// Used by onTouchEvent to hide the keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}



	/**
	 * Touches that no child view consumes reach this method. A press there hides the soft keyboard
	 * of the focused view, then default handling still runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private class EditPasswordTask extends
			AsyncTask<String, WSError, EditPasswordResponseInfo> {
		private ProgressDialog mProgressDialog;

		public EditPasswordTask() {

		}

		@Override
		public void onCancelled() {
			Toast.makeText(EditPasswordActivity.this, "您已取消提交信密码！", 2000).show();
			super.onCancelled();
		}

		@Override
		public void onPreExecute() {
			String title = "修改密码";
			String message = "正在提交新密码";
			// The dialog is cancelable: backing out of it cancels the task with interruption.
			// AsyncTask then calls onCancelled instead of onPostExecute.
			mProgressDialog = ProgressDialog.show(EditPasswordActivity.this,
					title, message, true /* indeterminate */, true /* cancel */,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							EditPasswordTask.this.cancel(true /*
															 * mayInterruptIfRunning
															 */);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected EditPasswordResponseInfo doInBackground(String... params) {
			EditPasswordResponseInfo editPasswordResponse = null;

			RenmeVoApi server = new RenmeVoApiImpl();
			// A WSError is passed to publishProgress so the UI thread can show a toast, and null
			// is returned, so onPostExecute only dismisses the dialog.
			try {
				editPasswordResponse = server.editPassword(params[0],
						params[1], params[2]);
			} catch (WSError e) {
				publishProgress(e);
				Log.e("error: ", e.getMessage());
			}

			return editPasswordResponse;

		}

		@Override
		public void onPostExecute(EditPasswordResponseInfo responseInfo) {

			super.onPostExecute(responseInfo);

			mProgressDialog.dismiss();

			if (responseInfo != null) {
				String code = responseInfo.getCode();
				String cmd = responseInfo.getCmd();
				String description = responseInfo.getDescription();
				// The server's description is shown for any non-null reply, whether or not the
				// change succeeded.
				if (description != null) {
					Toast.makeText(EditPasswordActivity.this, description, 2000)
							.show();
				}
				// Success is the pair code "0" and cmd "9"; any other pair leaves the user on this
				// screen.
				if (code.equals("0") && cmd.equals("9")) {
					// Credentials are written only if a password was stored before, so a user with
					// no stored password does not get one written here.
					if (oldPassword != null && !oldPassword.trim().equals("")) {
						UserData userData = new UserData();
						userData.savePass = EditPasswordActivity.this.userData.savePass;
						userData.autoLogin = EditPasswordActivity.this.userData.autoLogin;
						userData.userName = EditPasswordActivity.this.userData.userName;
						// The new password is read from the field again and trimmed, not taken
						// from the value sent to the server.
						userData.password = editTxtNewPass.getText().toString()
								.trim();
						UserDataWriter.writeUserData(
								EditPasswordActivity.this, userData);

						String username = EditPasswordActivity.this.userData.userName;
						String password = editTxtNewPass.getText().toString()
								.trim();
						UserDb dataHelper = new UserDb(EditPasswordActivity.this);
						// Local database mirror: insert the account if it is unknown, otherwise
						// overwrite its password.
						if (!dataHelper.hasUser(username)) {
							dataHelper.addData(username, password);
						} else {
							dataHelper.updateUserPassword(username, password);
						}

					}

					// 清楚WEB缓存
					WebActivity.setNotCleanedWebCache();
					MainActivity.destroyPreporty();
					MainActivity.destroyInstance();

					// Ending sequence: finish this screen, open LoginActivity, then clear every
					// WebView cookie. CookieSyncManager.createInstance has to run before
					// CookieManager is used on older platform versions.
					EditPasswordActivity.this.finish();

					Intent intent = new Intent(EditPasswordActivity.this,
							LoginActivity.class);
					startActivity(intent);

					CookieSyncManager.createInstance(EditPasswordActivity.this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();

				}
			}

		}

		@Override
		protected void onProgressUpdate(WSError... errors) {
			super.onProgressUpdate(errors);
			if (!Tools.checkNetworkInfo(EditPasswordActivity.this)) {
				Toast.makeText(EditPasswordActivity.this,
						"修改密码失败，未检测到可用网络，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditPasswordActivity.this,
						"修改密码失败，请重试！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
