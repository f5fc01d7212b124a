/*
 * Title-less screen whose WebView loads the bundled protocal.html asset, with scrollbars drawn
 * over the content so they take no layout width.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.renmevo.yyhl.R;

public class ProtocalActivity extends Activity {
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.protocal);

		wv = (WebView) this.findViewById(R.id.wv);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl("file:///android_asset/protocal.html");
	}
}
