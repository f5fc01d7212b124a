/*
 * Keeps saved login accounts (user name, password and last login time) in user.db and mirrors the
 * database file to a backup on external storage. Each public method opens the database, runs its
 * statement and closes the helper again, so no connection stays open between calls. Adding,
 * changing a password and deleting copy the file to the backup afterwards; recoverDB copies the
 * backup back.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.app.util.LogFile;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.xml.UserData;

import java.util.ArrayList;
import java.util.List;

public class UserDb extends SQLiteOpenHelper {
	private static String dbName = "user.db";

	public UserDb(Context context) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// user has no unique constraint, so the updates and deletes below touch every row matching
		// user (and pass).
		db.execSQL("create table user_info(id integer PRIMARY KEY AUTOINCREMENT, user char, pass char, time char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addData(String user, String pass) {
		// Epoch milliseconds as text; getUserInfoList sorts on it to list the latest account
		// first.
		String time = System.currentTimeMillis() + "";
		SQLiteDatabase db = this.getWritableDatabase();
		String dbPath = db.getPath();
		String sql = "insert into user_info(user, pass, time) values (?,?,?)";

		Object args[] = { user, pass, time };
		db.execSQL(sql, args);

		closeDB();
		LogFile.writeLog(dbPath, true);
		backUpDB(dbPath);
	}

	/**
	 * Changes only time, which moves the account up in getUserInfoList; no backup follows.
	 */
	public void updateUserLoginTime(String user, String pass) {
		String time = System.currentTimeMillis() + "";
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "update user_info set time=? where user=? and pass=?";

		Object args[] = { time, user, pass };
		db.execSQL(sql, args);
		closeDB();
	}

	public void updateUserPassword(String user, String pass) {
		SQLiteDatabase db = this.getWritableDatabase();
		String dbPath = db.getPath();
		String sql = "update user_info set pass=? where user=?";

		Object args[] = { pass, user };
		db.execSQL(sql, args);
		closeDB();
		backUpDB(dbPath);
	}

	public void deleteData(String user, String pass) {
		SQLiteDatabase db = this.getWritableDatabase();
		String dbPath = db.getPath();
		db.delete("user_info", "user=? and pass=?", new String[] { user, pass });
		closeDB();
		backUpDB(dbPath);
	}

	public boolean hasUser(String user) {
		// SQLite ignores case in table and column names, so USER_INFO and USER match user_info and
		// user.
		String sql = "select count(*) from USER_INFO where USER=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { user });

		int number = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			number = cursor.getInt(0);
			cursor.close();
			closeDB();
		}

		// Any count above zero means the name is stored.
		return number == 0 ? false : true;
	}

	public int getUserNumber() {
		String sql = "select count(*) from user_info";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		int number = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			number = cursor.getInt(0);
			cursor.close();
			closeDB();
		}

		return number;
	}

	public List<UserData> getUserInfoList() {
		List<UserData> list = new ArrayList<UserData>();

		String sql = "select user,pass from user_info order by time desc";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			UserData user = new UserData();
			user.userName = cursor.getString(0);
			user.password = cursor.getString(1);
			list.add(user);
		}

		cursor.close();
		closeDB();
		return list;
	}

	public void closeDB() {
		close();
	}

	/**
	 * Copies only when external storage is mounted; otherwise the previous backup is left as it
	 * was.
	 */
	private void backUpDB(String dbPath) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			FileUtils.copyFile(
					dbPath,
					FileUtils.createBackupPath(RenmeVoApplication
							.getInstance().getContext(), dbName));
		}
	}

	/**
	 * Overwrites the file at the standard database path with the backup, the reverse of backUpDB,
	 * again only when storage is mounted.
	 */
	public void recoverDB(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String path = context.getDatabasePath(dbName).toString();

			FileUtils.copyFile(
					FileUtils.createBackupPath(RenmeVoApplication
							.getInstance().getContext(), dbName),
					path);
		}
	}
}
