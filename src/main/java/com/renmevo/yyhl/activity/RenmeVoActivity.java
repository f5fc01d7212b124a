/*
 * Launch screen that reads the saved splash entry from the splash_screen preferences. When the
 * entry has an image and today falls in its date window, the image is shown for three seconds on
 * its background colour; otherwise the activity moves straight on. Both paths end in enterApp,
 * which runs auto-login and finishes this activity so it does not stay in the back stack. onResume
 * and onPause report each visit to UmsAgent.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.utils.YYhlTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 启动页：有保存的闪屏时先显示闪屏，然后自动登录
 */
public class RenmeVoActivity extends Activity {

	// 闪屏显示时间（毫秒）
	private static final long SPLASH_SHOW_TIME = 3 * 1000;

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onCome in onResume so the analytics agent gets both the start and the end of
		// each visit.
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
		// Has to come before setContentView, which Android enforces by throwing when the order is
		// reversed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 闪屏数据由updateSplashScreenTask通过SplashScreenDataWriter保存
		SharedPreferences sp = getSharedPreferences("splash_screen",
				Context.MODE_PRIVATE);
		Bitmap splash = getSplashImage(sp);
		// Without a valid image no layout is inflated; the activity hands off and finishes at
		// once.
		if (splash == null) {
			enterApp();
			return;
		}

		setContentView(R.layout.splash);
		ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
		splashImage.setImageBitmap(splash);
		// An unparsable bgcolour makes parseColor throw; the error is only logged and the view
		// keeps its default background.
		try {
			splashImage.setBackgroundColor(Color.parseColor(sp.getString(
					"bgcolour", "")));
		} catch (Exception e) {
			LogUtils.e(e);
		}

		// The Handler binds to the looper of the creating thread, which is the UI thread here, so
		// enterApp runs there after SPLASH_SHOW_TIME.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				enterApp();
			}
		}, SPLASH_SHOW_TIME);
	}

	/**
	 * 保存的闪屏图片，没有或不在有效期（从start开始length天）内时返回null
	 */
	private Bitmap getSplashImage(SharedPreferences sp) {
		String fileName = sp.getString("mainFileName", "");
		// The entry is dropped when no file name is stored or when the Tools.checkFile test fails.
		if (TextUtils.isEmpty(fileName) || !Tools.checkFile(this, fileName)) {
			return null;
		}
		try {
			Calendar start = Calendar.getInstance();
			// The start day is parsed as midnight in the default time zone; an unparsable value
			// throws, and the catch below treats the entry as invalid.
			start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.parse(sp.getString("start", "")));
			Calendar end = (Calendar) start.clone();
			end.add(Calendar.DAY_OF_MONTH, Tools.str2int(sp.getString("length", "")));
			Date now = new Date();
			// The window is half-open. For start day D with length 3, the end is midnight of D+3,
			// so the image shows on D, D+1 and D+2 and is hidden from D+3 onward.
			if (now.before(start.getTime()) || !now.before(end.getTime())) {
				return null;
			}
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
		// decodeFile returns null when the file cannot be decoded, and onCreate treats that the
		// same as having no splash.
		return BitmapFactory.decodeFile(getFileStreamPath(fileName).getPath());
	}

	private void enterApp() {
		YYhlTools.autoLogin(this);
		finish();
	}
}
