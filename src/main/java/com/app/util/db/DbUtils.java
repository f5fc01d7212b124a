/*
 * Counts and lists rows with raw SQL on an open SQLiteDatabase. Table, column and where text go
 * into the SQL as given; only isExsit's value is bound as an argument. Each method closes its
 * cursor before returning.
 */
package com.app.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据库查询工具
 */
public class DbUtils {
	/**
	 * 拼SQL时使用的Locale，保证数字是阿拉伯数字
	 */
	public static final Locale MYLOCAL = Locale.CHINA;

	public static long getTotal(SQLiteDatabase db, String table) {
		return count(db, "select count(*) from " + table, null);
	}

	public static long getCountByWhere(SQLiteDatabase db, String table, String where) {
		return count(db, "select count(*) from " + table + " where " + where, null);
	}

	/**
	 * 表中是否有column等于value的记录
	 */
	public static boolean isExsit(SQLiteDatabase db, String table, String column, String value) {
		// The value is bound to ?, so quotes inside it need no escaping.
		return count(db, "select count(*) from " + table + " where " + column + "=?",
				new String[] { value }) > 0;
	}

	/**
	 * 取出满足条件的记录的column列
	 */
	public static List<String> getList(SQLiteDatabase db, String column, String table, String where) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select " + column + " from " + table + " where " + where, null);
		while (cursor.moveToNext()) {
			// Reads the first selected column as text, so column should name a single column.
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	private static long count(SQLiteDatabase db, String sql, String[] args) {
		Cursor cursor = db.rawQuery(sql, args);
		long count = 0;
		// A query that returns no row leaves the count at 0.
		if (cursor.moveToFirst()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}
}
