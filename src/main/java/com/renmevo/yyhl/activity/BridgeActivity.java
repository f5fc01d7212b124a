/*
 * Web page activity shown as a bridge page whose exits lead to MainActivity. Back goes through web
 * history first; with history exhausted it either offers an exit-app dialog, when the web side has
 * forbidden back, or opens MainActivity and finishes.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.websdk.WebActivity;

public class BridgeActivity extends WebActivity {
	/**
	 * Set by the web side through forbidBack; false by default.
	 */
	private boolean	forbidBack	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The close button may be null, so it is wired only when present; a click is logged and
		// leads to MainActivity.
		if (btnCloseBridgePage != null) {
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmsAgent.onCBtn(BridgeActivity.this, "closePopPage");
					enterMainActivity();
				}
			});
		}

		String title = getIntent().getStringExtra("webTitleName");
		if (title != null) {
			webTitleName.setText(title);
		}
	}

	@Override
	protected void init() {
		super.init();
		// Marks this page as a bridge page once the base init has run.
		isBridgePage = true;
		tabIndex = 300;
	}

	private void enterMainActivity() {
		Intent intent = new Intent(BridgeActivity.this, MainActivity.class);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		UmsAgent.onCBtn(this, "phoneBack");
		if (webKit.canGoBack()) {
			webGoBack();
			displayWebView();
		} else if (forbidBack) {
			YYhlTools.exitAppDialog(BridgeActivity.this);
		} else {
			enterMainActivity();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.superOnkeyDown(keyCode, event);
		}
	}

	@Override
	public void closePopup() {
		super.closePopup();
		enterMainActivity();
	}

	@Override
	public void forbidBack(boolean forbid) {
		forbidBack = forbid;

	}

}
