/*
 * Stores each user's mail list in a SQLite database named after the user id, one row per sender,
 * and serves it back as paged JSON. getMailOperater keeps a single helper for the session user and
 * swaps it when the user changes. Rows are written by saveMailList, updateMail and the status
 * setters, and read by getMailList, which finds the page start from the previous page's last
 * sender, counts matching rows to set hasMore and converts the page with Gson. Every listing uses
 * the same order, unread first, so offsets and pages line up.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.util.LogUtils;
import com.app.util.date.DateUtils;
import com.app.util.db.DbUtils;
import com.google.gson.Gson;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.Mail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailDb extends SQLiteOpenHelper {
	/**
	 * Filters for listing and counting: TYPE_HELLO selects rows whose type is 58, TYPE_MAIL all
	 * other rows, and any other value, such as TYPE_MAIL_AND_HELLO, every row.
	 */
	public static final int TYPE_HELLO = 1;
	public static final int TYPE_MAIL = 2;
	public static final int TYPE_MAIL_AND_HELLO = 3;
	/**
	 * Schema version given to SQLiteOpenHelper; onUpgrade runs only when this is raised above the
	 * version stored in the file.
	 */
	private static int version = 1;
	private static MailDb instance = null;

	/**
	 * User id of the open helper; it starts empty and instance starts null, so the first call
	 * builds a helper.
	 */
	private static String uid = "";
	private final String TABLE_MAIL_LIST = "mail_list";

	private String dbName = null;

	private MailDb(Context context, String name) {
		super(context, name, null, version);
		dbName = name;
	}

	/**
	 * Closes and forgets the shared helper so the next getMailOperater opens a fresh one.
	 */
	public static void clearnMailOperater() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	/**
	 * Returns the helper for the session user, closing the old one first when the id changed, e.g.
	 * moving from user 7 to user 9 closes 7.db and opens 9.db. A session must exist, as
	 * getSessionInfo() is dereferenced directly.
	 */
	public static MailDb getMailOperater() {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		String userId = app.getSessionInfo().getUserId();
		if (instance == null || !userId.equals(uid)) {
			if (instance != null) {
				instance.close();
			}

			uid = userId;
			instance = new MailDb(app.getApplicationContext(), uid + ".db");
		}

		return instance;
	}

	public String getName() {
		return dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// senderId is the primary key and id is unique, so each sender has at most one row. An
		// isUnread value of 0 means unread, as createMail and the unread queries read it.
		db.execSQL("create table " + TABLE_MAIL_LIST
				+ "(id char UNIQUE, type char, vip int, status int, "
				+ "senderId char PRIMARY KEY, " + "senderName char, time char, "
				+ "isUnread int, version char, showMsg char, photoUrl char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			// Dropping and recreating the table discards all stored mail.
			dropTables(db, TABLE_MAIL_LIST);
			onCreate(db);
		}
	}

	private void dropTables(SQLiteDatabase db, String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * Runs one insert per mail outside any transaction; a sender already stored breaks the primary
	 * key and execSQL throws, while updateMail rewrites an existing row instead.
	 */
	public void saveMailList(ArrayList<Mail> mailList) {
		LogUtils.e("存储邮件列表");
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "insert into " + TABLE_MAIL_LIST
				+ "(id, type, vip, status, senderId, senderName, time, "
				+ "isUnread, " + "version, showMsg, photoUrl) values "
				+ "(?,?,?,?,?,?,?,?,?,?,?)";
		int len = mailList.size();

		for (int i = 0; i < len; i++) {
			Mail mail = mailList.get(i);
			Object args[] = { mail.getId(), mail.getType(), mail.getVip(),
					mail.getStatus(), mail.getSenderId(), mail.getSenderName(),
					mail.getTime(), mail.isUnread(), mail.getVersion(),
					mail.getShowMsg(), mail.getPhotoUrl() };

			db.execSQL(sql, args);
		}
	}

	/**
	 * Turns the previous page's last sender into a start offset by walking senderIds in listing
	 * order. Example: if preSenderId is the third row, two rows are counted before the match and
	 * one more is added, giving offset 3, so the next page starts right after it. Null or empty
	 * gives 0, the first page; a sender not found gives the row count plus one.
	 */
	private int getOffset(SQLiteDatabase db, String preSenderId, int type) {
		String sql = createSqlOffset(type);
		int offset = 0;
		if (preSenderId != null && !preSenderId.equals("")) {
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(0).equals(preSenderId))
					break;
				offset++;
			}

			offset++;
			cursor.close();
		}
		return offset;
	}

	/**
	 * Indexes follow the column order of the create statement, which select * returns, so adding
	 * or moving a column means changing them. A stored 0 becomes unread true.
	 */
	private Mail createMail(Cursor cursor) {
		Mail m = new Mail();
		m.setId(cursor.getString(0));
		m.setType(cursor.getString(1));
		m.setVip(cursor.getInt(2));
		m.setStatus(cursor.getInt(3));
		m.setSenderId(cursor.getString(4));
		m.setSenderName(cursor.getString(5));
		m.setTime(cursor.getString(6));
		m.setUnread(cursor.getInt(7) == 0);
		m.setVersion(cursor.getString(8));
		m.setShowMsg(cursor.getString(9));
		m.setPhotoUrl(cursor.getString(10));
		return m;
	}

	/**
	 * Builds {"hasMore":...,"mails":[...]}; each Mail is turned into JSON by Gson and parsed again
	 * so it nests as an object, not a string. Any exception yields an empty string.
	 */
	private String mailList2Json(boolean hasMore, List<Mail> mailList) {
		try {
			JSONObject json = new JSONObject();
			json.put("hasMore", hasMore);
			JSONArray mails = new JSONArray();
			Gson gson = new Gson();
			int size = mailList.size();
			for (int i = 0; i < size; i++) {
				Mail m = mailList.get(i);
				JSONObject obj = new JSONObject(gson.toJson(m));
				mails.put(obj);
			}

			json.put("mails", mails);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * The order must match createSqlOffset so offsets computed there point at the same rows:
	 * isUnread ascending puts unread (0) first, then vip ascending, then newest time.
	 */
	private static String createSqlMail(int size, int offset, int type) {
		String sql = null;
		switch (type) {
		case TYPE_HELLO:
			sql = String
					.format(DbUtils.MYLOCAL,
							"select * from mail_list where type=58 order by isUnread, vip, time desc "
									+ "Limit %d Offset %d", size, offset);
			break;
		case TYPE_MAIL:
			sql = String
					.format(DbUtils.MYLOCAL,
							"select * from mail_list where type!=58 order by isUnread, vip, time desc "
									+ "Limit %d Offset %d", size, offset);
			break;
		default:
			sql = String
					.format(DbUtils.MYLOCAL,
							"select * from mail_list order by isUnread, vip, time desc "
									+ "Limit %d Offset %d", size, offset);
			break;
		}

		return sql;
	}

	private String createSqlOffset(int type) {
		String sql = null;
		switch (type) {
		case TYPE_HELLO:
			sql = "select senderId from mail_list where type=58 order by isUnread, vip, time desc";
			break;
		case TYPE_MAIL:
			sql = "select senderId from mail_list where type!=58 order by isUnread, vip, time desc";
			break;
		default:
			sql = "select senderId from mail_list order by isUnread, vip, time desc";
			break;
		}

		return sql;
	}

	/**
	 * Uses the same filter as the page query, so hasMore compares counts of the same rows.
	 */
	private long getTotal(SQLiteDatabase db, int type) {
		long total = 0;
		switch (type) {
		case TYPE_HELLO:
			total = DbUtils.getCountByWhere(db, TABLE_MAIL_LIST, "type=58");
			break;
		case TYPE_MAIL:
			total = DbUtils.getCountByWhere(db, TABLE_MAIL_LIST, "type!=58");
			break;
		default:
			total = DbUtils.getTotal(db, TABLE_MAIL_LIST);
			break;
		}

		return total;
	}

	/**
	 * hasMore is a one-element array used as an out parameter. Example: 25 matching rows, offset 3
	 * and size 10 give 25 > 13, so hasMore is true; with 12 rows it is false.
	 */
	private List<Mail> doGetMailList(String preSenderId, int size,
			boolean hasMore[], int type) {
		if (LogUtils.DEBUG)
			LogUtils.e("读取邮件列表： preSenderId :" + preSenderId + " size: "
					+ size);
		ArrayList<Mail> mailList = new ArrayList<Mail>();
		SQLiteDatabase db = this.getReadableDatabase();
		int offset = getOffset(db, preSenderId, type);
		long total = getTotal(db, type);
		hasMore[0] = total > offset + size;
		String sql = createSqlMail(size, offset, type);
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			Mail m = createMail(cursor);
			mailList.add(m);
		}

		cursor.close();
		return mailList;
	}

	public String getMailList(String preSenderId, int size, int type) {
		// The starting true is overwritten by doGetMailList.
		boolean hasMore[] = { true };
		List<Mail> mailList = doGetMailList(preSenderId, size, hasMore, type);
		String jsonStr = mailList2Json(hasMore[0], mailList);
		if (LogUtils.DEBUG) {
			LogUtils.e("邮件列表JSON：" + jsonStr);
		}

		return jsonStr;
	}

	public int getHelloNum() {
		int total = (int) DbUtils.getCountByWhere(this.getReadableDatabase(),
				TABLE_MAIL_LIST, "type=58");
		return total;
	}

	/**
	 * max over an empty table returns one row holding NULL, so an empty table, like any exception,
	 * ends in an empty string.
	 */
	public String getLastId() {
		String id = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String sql = "select max(id) from mail_list";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToLast();
			id = cursor.getString(0);
			cursor.close();
		} catch (Exception e) {

		}

		if (id == null) {
			id = "";
		}

		return id;
	}

	public boolean checkMail(String senderId) {
		return DbUtils.isExsit(getReadableDatabase(), TABLE_MAIL_LIST,
				"senderId", senderId);
	}

	public void updateMail(String senderId, Mail m) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "update "
				+ TABLE_MAIL_LIST
				+ " set id=?, type=?, vip=?, status=?, senderName=?, time=?, isUnread=?,"
				+ " version=?, showMsg=?, photoUrl=? where senderId=?";
		Object args[] = { m.getId(), m.getType(), m.getVip(), m.getStatus(),
				m.getSenderName(), m.getTime(), m.isUnread(), m.getVersion(),
				m.getShowMsg(), m.getPhotoUrl(), m.getSenderId() };

		db.execSQL(sql, args);
	}

	/**
	 * Writes status as given; getUnreadMailSenderIds passes "1" to mark read, while only 0 counts
	 * as unread.
	 */
	public void setMailRead(String senderId, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "update " + TABLE_MAIL_LIST
				+ " set isUnread=? where senderId=?";
		Object args[] = { status, senderId };
		db.execSQL(sql, args);
	}

	public void setMailStatus(String senderId, int status) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "update " + TABLE_MAIL_LIST
				+ " set status=? where senderId=?";
		Object args[] = { status, senderId };
		db.execSQL(sql, args);
	}

	/**
	 * Counts rows with isUnread 0 under the same type filters used for listing.
	 */
	public int getUnreadMailsNumber(int type) {
		String strWhere = null;
		switch (type) {
		case TYPE_HELLO:
			strWhere = "isUnread=0 and type=58";
			break;
		case TYPE_MAIL:
			strWhere = "isUnread=0 and type!=58";
			break;
		default:
			strWhere = "isUnread=0";
			break;
		}

		int total = (int) DbUtils.getCountByWhere(this.getReadableDatabase(),
				TABLE_MAIL_LIST, strWhere);
		return total;
	}

	/**
	 * Returns the unread sender ids and, as a side effect, marks each one read. The updates run
	 * inside one transaction; if any throws, the exception is dropped, the transaction is not
	 * marked successful and endTransaction rolls the updates back, yet the ids are still returned.
	 */
	public List<String> getUnreadMailSenderIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<String> ids = DbUtils.getList(db, "senderId", TABLE_MAIL_LIST,
				"isUnread=0");
		if (LogUtils.DEBUG) {
			Gson gson = new Gson();
			LogUtils.e(gson.toJson(ids));
		}

		db.beginTransaction();
		try {
			for (String senderId : ids) {
				setMailRead(senderId, "1");
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}

		return ids;
	}

	public int getMailCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select count(*) from " + TABLE_MAIL_LIST;
		Cursor cursor = db.rawQuery(sql, null);
		int number = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			number = cursor.getInt(0);
			cursor.close();
		}

		return number;
	}

	public void deleteBySenderId(String senderId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM  " + TABLE_MAIL_LIST + " WHERE " + "senderId=?";
		Object args[] = { senderId };

		db.execSQL(sql, args);
	}

	/**
	 * Removes rows whose time compares below the value DateUtils.getNowDate(-30) returns.
	 */
	public void deleteOldMails() {
		deleteByTime(DateUtils.getNowDate(-30));
	}

	private void deleteByTime(String time) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM  " + TABLE_MAIL_LIST + " WHERE " + "time<?";
		Object args[] = { time };

		db.execSQL(sql, args);
	}
}
