// Stand-in for the app's server (part of StubServer): the accounts, sessions and files it keeps in memory.
package com.renmevo.stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {
	public static final Map<Integer, Account> users = new LinkedHashMap<Integer, Account>();
	public static final Map<String, Account> sessions = new LinkedHashMap<String, Account>();
	/** uploaded files by path ("/images/p1.jpg", "/voice/v2.amr") */
	public static final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public static final Set<String> installedDevices = new HashSet<String>();
	public static final List<String> crashReports = new ArrayList<String>();
	public static final List<String> statistics = new ArrayList<String>();
	static final SecureRandom random = new SecureRandom();
	static int seq = 0;

	public final int uid;
	public String username, password, sex, age, name, openId, icon, voice;
	public int hasAudio, splashVersion, leftStatus = -1, passwordChanges;
	public boolean activated;
	public final Set<Integer> greeted = new HashSet<Integer>();
	/** latest mail per sender, as the client keeps them */
	public final Map<Integer, Mail> mails = new LinkedHashMap<Integer, Mail>();
	/** notifyItem XML waiting for the next poll */
	public final List<String> notices = new ArrayList<String>();

	public static class Mail {
		public int id, senderId;
		public String senderName, showMsg, photo, time;
		public boolean read;
	}

	/** Makes an account with a generated user name and password. */
	public static synchronized Account create(String prefix, String sex, String age, String name) {
		Account a = new Account(10001 + users.size());
		a.username = prefix + a.uid;
		a.password = String.valueOf(100000 + random.nextInt(900000));
		a.sex = "1".equals(sex) ? "1" : "0";
		a.age = age;
		a.name = name != null && name.length() > 0 ? name : (a.sex.equals("1") ? "女孩" : "男孩") + a.uid;
		a.icon = "/images/avatar_" + a.uid + ".png";
		users.put(a.uid, a);
		return a;
	}

	Account(int uid) {
		this.uid = uid;
	}

	public static synchronized Account byName(String username) {
		for (Account a : users.values())
			if (a.username.equals(username))
				return a;
		return null;
	}

	public static synchronized Account byOpenId(String openId) {
		for (Account a : users.values())
			if (openId.equals(a.openId))
				return a;
		return null;
	}

	/** A new session id for this account; earlier ones stay valid. */
	public synchronized String newSession() {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(sid, this);
		return sid;
	}

	/** The latest session of this account, made if it has none. */
	public synchronized String lastSession() {
		String last = null;
		for (Map.Entry<String, Account> e : sessions.entrySet())
			if (e.getValue() == this)
				last = e.getKey();
		return last != null ? last : newSession();
	}

	/** Other users of the opposite sex. */
	public synchronized List<Account> others() {
		List<Account> list = new ArrayList<Account>();
		for (Account a : users.values())
			if (a != this && !a.sex.equals(sex))
				list.add(a);
		return list;
	}

	public synchronized Mail addMail(Account sender, String text) {
		Mail m = new Mail();
		m.id = ++seq;
		m.senderId = sender.uid;
		m.senderName = sender.name;
		m.photo = sender.icon;
		m.showMsg = text;
		m.time = now();
		mails.remove(sender.uid);
		mails.put(sender.uid, m);
		return m;
	}

	public synchronized int unread() {
		int n = 0;
		for (Mail m : mails.values())
			if (!m.read)
				n++;
		return n;
	}

	public static synchronized int nextId() {
		return ++seq;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
