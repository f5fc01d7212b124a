/*
 * Stores a SplashScreenInfo's fields as strings in the "splash_screen" preferences, and separately
 * writes a Base64 picture as a private app file under a name the caller passes in. The two writes
 * are independent calls, so they stay in step only when the caller gives writeSpImage the same
 * name it stored as mainFileName.
 */
package com.renmevo.yyhl.xml;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.renmevo.yyhl.model.SplashScreenInfo;

import java.io.FileOutputStream;

/**
 * 保存闪屏数据：数据存 SharedPreferences（splash_screen.xml），图片存私有文件 mainFileName
 */
public class SplashScreenDataWriter {

	public static void writeSpData(Context context, SplashScreenInfo info) {
		context.getSharedPreferences("splash_screen", Context.MODE_PRIVATE).edit()
				.putString("version", info.getVersion())
				.putString("start", info.getStartDate())
				.putString("length", info.getLength())
				.putString("mainFileName", info.getMainFileName())
				.putString("bgcolour", info.getBgColor())
				.putString("textcolour", info.getTextColor())
				.commit();
	}

	/**
	 * mainFile 为 base64 编码的图片
	 */
	public static void writeSpImage(Context context, String fileName, String mainFile) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// The file is opened, and so emptied, before decoding; if mainFile is not valid Base64
			// the decode throws, the catch only logs, and an empty file is left under that name.
			out.write(Base64.decode(mainFile, Base64.DEFAULT));
			out.close();
		} catch (Exception e) {
			Log.e("SplashScreenDataWriter", "writeSpImage: " + e.getMessage());
		}
	}
}
