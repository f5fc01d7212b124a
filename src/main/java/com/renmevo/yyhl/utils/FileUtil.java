/*
 * Caches Welcome and Intercept objects in app-private files using Java serialization. Save
 * overwrites the file, get reads it back, and clear deletes it. Errors are swallowed in both
 * directions: a failed read returns null, and a failed write shows nothing to the caller.
 */
package com.renmevo.yyhl.utils;

import android.content.Context;

import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Welcome;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 欢迎页、拦截页数据的本地缓存（应用私有文件，对象序列化）
 */
public class FileUtil {

	private static final String FILE_WELCOME = "welcome.dat";
	private static final String FILE_INTERCEPT = "intercept.dat";

	public static void saveWelcome(Context context, Welcome welcome) {
		saveObject(context, FILE_WELCOME, welcome);
	}

	public static Welcome getWelcome(Context context) {
		// The cast expects the file to hold a Welcome; any other stored object makes it throw
		// ClassCastException.
		return (Welcome) getObject(context, FILE_WELCOME);
	}

	public static void clearWelcome(Context context) {
		context.deleteFile(FILE_WELCOME);
	}

	public static void saveIntercept(Context context, Intercept intercept) {
		saveObject(context, FILE_INTERCEPT, intercept);
	}

	public static Intercept getIntercept(Context context) {
		return (Intercept) getObject(context, FILE_INTERCEPT);
	}

	public static void clearIntercept(Context context) {
		context.deleteFile(FILE_INTERCEPT);
	}

	private static void saveObject(Context context, String fileName, Serializable obj) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件不存在或读取失败时返回 null
	 */
	private static Object getObject(Context context, String fileName) {
		try {
			// A missing file, an incompatible class version or a stream error all end in null.
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			return null;
		}
	}
}
