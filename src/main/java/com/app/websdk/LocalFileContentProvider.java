/*
 * Serves local files through content URIs. openFile treats the URI path as an absolute file and
 * opens it read-only, but only if its canonical path lies under the app data directory or one of
 * the two storage directories set in onCreate. openAssetFile maps the URI path to a relative name
 * and looks for it on external storage first when present, then in the app data directory, then in
 * the APK assets. It hands file hits to the base openAssetFile, which goes through openFile.
 * query, insert, update, delete and getType all throw UnsupportedOperationException.
 */
package com.app.websdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.app.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalFileContentProvider extends ContentProvider{

	private String URI_PREFIX ;

	public static String getUriPrefix(Context context) {
		return "content://" + context.getPackageName();
	}
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode argument is not used, and the file is always opened read-only.
		File target = new File(uri.getPath());
		boolean allowed;
		try {
			allowed = isInside(target, interPath) || isInside(target, sdcard1dir) || isInside(target, sdcard2dir);
		} catch (IOException e) {
			// Canonicalising a path can throw IOException, which is reported as
			// FileNotFoundException, the only checked exception openFile declares.
			throw new FileNotFoundException(e.getMessage());
		}
		if (!allowed) {
			throw new FileNotFoundException(uri.getPath());
		}
		ParcelFileDescriptor parcel = ParcelFileDescriptor.open(target, ParcelFileDescriptor.MODE_READ_ONLY);   
		return parcel;
	}

	/**
	 * Compares canonical paths, so symlinks and .. segments are resolved first. Example: base
	 * /data/data/p and file /data/data/p/../q become /data/data/p and /data/data/q; the prefix
	 * /data/data/p/ does not match, so the result is false. Adding the separator also stops
	 * /data/data/pq from matching the base /data/data/p.
	 */
	private static boolean isInside(File file, String baseDir) throws IOException {
		// A null or empty base never matches, so a directory that was not set admits no file.
		if (baseDir == null || baseDir.length() == 0) {
			return false;
		}
		String base = new File(baseDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	@Override
	public AssetFileDescriptor openAssetFile (Uri uri, String mode) throws FileNotFoundException {
		AssetManager am = getContext().getAssets();
		// substring(1) drops the leading slash so the rest can be appended to each base directory.
		// An empty path would throw StringIndexOutOfBoundsException here.
		String path = (uri.getPath()).substring(1);
		if (hasSdCard) { // 优先从sd卡加载
			File file1 = new File(sdcard1dir + "/" + path);
			if (file1.exists()) {
				// The found file is wrapped again as a content URI so that the base class sends it
				// through openFile and its directory check.
				Uri turi = Uri.parse(URI_PREFIX + file1.getPath());
				return super.openAssetFile(turi, mode);
			} else { // 从sdcard2读取
				File file2 = new File(sdcard2dir + "/" + path);
				// Unlike the first card, the second card's file must also be non-empty.
				if (file2.exists() && file2.length() > 0) {
					Uri turi = Uri.parse(URI_PREFIX + file2.getPath());
					return super.openAssetFile(turi, mode);
				}
			}
		}
		// interPath ends with a separator, so the relative path is appended directly.
		String tpath = interPath + path;
		File file = new File(tpath);
		AssetFileDescriptor descriptor;
		if (file.exists()) {
			Uri turi = Uri.parse(URI_PREFIX + tpath);
			descriptor = super.openAssetFile(turi, mode);
		} else {
			try {
				// Falls back to a file packaged in the APK assets under the same relative name.
				descriptor= am.openFd(path);
			} catch (IOException e) {
				e.printStackTrace();
				// If the asset is missing too, the original URI goes to the base class, whose
				// openFile treats its path as absolute.
				descriptor = super.openAssetFile(uri, mode);
			}
		}
		return descriptor;
	}
	 /**
	  * These defaults apply until onCreate runs. While interPath is empty, isInside accepts no
	  * file for the internal directory.
	  */
	 private String interPath = "";   //内置路径
	 private boolean hasSdCard = false; // 手机是否有sd卡
	 private String sdcard1dir = null;  //存储卡（永久存储）路径
	 private String sdcard2dir = null;	//另一个存储卡路径
	@Override
	public boolean onCreate() {	
		String packageName = getContext().getPackageName();
		URI_PREFIX = "content://" +packageName;
		interPath = "/data/data/"+ packageName + File.separator;
		// The card flag and both storage roots come from Tools. Each card directory is
		// /Android/data/ plus the package name, appended to its root.
		hasSdCard = Tools.hasSdCard();
		String dir = "/Android/data/"+getContext().getPackageName();
		sdcard1dir = Tools.getSdCard1(getContext()) + dir;
		sdcard2dir = Tools.getSdCard2(getContext()) + dir;		
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		 throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		 throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		 throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		 throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		 throw new UnsupportedOperationException("Not supported by this provider");
	}
}
