/*
 * Reads, copies, renames and locates files. copyFile reads the whole source into memory through
 * readAll, then writes it out in one go.
 */
package com.app.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作工具
 */
public class FileUtils {

	/**
	 * 复制文件，失败返回false
	 */
	public static boolean copyFile(String from, String to) {
		try {
			// readAll closes the input stream once it has read it.
			byte[] data = readAll(new FileInputStream(from));
			FileOutputStream out = new FileOutputStream(to);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读出流的全部内容，读完关闭流
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 at end of stream, and each pass copies only the len bytes actually read.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * sd卡上的备份文件路径，目录不存在时创建
	 */
	public static String createBackupPath(Context context, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + context.getPackageName() + "/backup");
		// The path is returned even when mkdirs returns false, which also happens when the
		// directory already exists.
		dir.mkdirs();
		return new File(dir, fileName).getPath();
	}

	public static boolean rename(String from, String to) {
		// Returns false instead of throwing when the rename cannot be done.
		return new File(from).renameTo(new File(to));
	}
}
