// Stand-in for the app's server: a small in-memory replacement (JDK HttpServer) answering what
// RenmeVoApiImpl, the tab pages, DataPool and the UMS analytics upload ask for.
package com.renmevo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests: form parameters (query or POST body); session calls carry the session id in the path,
 * "/(SID)/name.jwml". Answers: yydata XML for the API, HTML for pages, JSON for the config and
 * ignore_msg, and the stored or made files under /images/ and /voice/.
 */
public class StubServer implements HttpHandler {
	static final String[] TABS = { "yuanfen", "search_love", "msgbox", "space", "more" };
	static final int SPLASH_VERSION = 1;
	static final String MERCHANT_ID = "502050000001";
	/** photo packets by pictempid until the last one arrives */
	static final Map<String, StringBuilder> photoParts = new HashMap<String, StringBuilder>();

	/** Starts the server on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
	public static int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StubServer());
		server.start();
		return server.getAddress().getPort();
	}

	static class Reply {
		int status;
		String type;
		byte[] data;

		Reply(int status, String type, String text) {
			this(status, type, text.getBytes(StandardCharsets.UTF_8));
		}

		Reply(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String sid = null;
		if (path.startsWith("/(") && path.indexOf(')') > 0) {
			sid = path.substring(2, path.indexOf(')'));
			path = path.substring(path.indexOf(')') + 1);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, StandardCharsets.UTF_8), p);
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		Reply r;
		try {
			synchronized (Account.class) {
				r = route(path, p, body, sid, host);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.data.length == 0 ? -1 : r.data.length);
		OutputStream out = ex.getResponseBody();
		out.write(r.data);
		out.close();
	}

	Reply route(String path, Map<String, String> p, byte[] body, String sid, String host) {
		switch (path) {
		case "/login.jwml":
			return login(p, host);
		case "/register.jwml": {
			Account a = Account.create("yy", p.get("sex"), p.get("age"), null);
			announce(a, host);
			return xml(session(a, a.newSession(), host, "2",
					"注册成功，用户名 " + a.username + "，密码 " + a.password));
		}
		case "/qq_login.jwml":
			return qqLogin(p, host);
		case "/notify.jwml":
			return notify(p, host);
		case "/install_off.jwml": {
			boolean first = Account.installedDevices.add(p.get("deviceId") + "/" + p.get("model"));
			return xml(yy("6", "0", first ? "安装统计成功" : "已统计过", ""));
		}
		case "/crash_report.jwml":
			Account.crashReports.add(p.get("packet"));
			return xml(yy("8", "0", "已收到第 " + Account.crashReports.size() + " 份报告", ""));
		case "/netsend/android/userStatistics2.jsp":
			Account.statistics.add(new String(body, StandardCharsets.UTF_8));
			return new Reply(200, "application/json; charset=utf-8",
					"{\"flag\":1,\"app\":" + Media.json(String.valueOf(p.get("app"))) + ",\"count\":"
							+ Account.statistics.size() + "}");
		}
		if (path.startsWith("/images/avatar_")) {
			int uid = Integer.parseInt(path.replaceAll("\\D", ""));
			return new Reply(200, "image/png", Media.png(96, 96, (int) (uid * 2654435761L) & 0xFFFFFF));
		}
		if (Account.files.containsKey(path))
			return new Reply(200, path.endsWith(".amr") ? "audio/amr" : "image/" + path.substring(path.lastIndexOf('.') + 1),
					Account.files.get(path));
		Account u = sid == null ? null : Account.sessions.get(sid);
		if (sid == null)
			return new Reply(404, "text/plain", "no such path: " + path);
		if (u == null)
			return new Reply(401, "text/xml; charset=utf-8", yy("0", "-1", "会话已失效，请重新登录", ""));
		return sessionRoute(path, p, body, u, sid, host);
	}

	Reply sessionRoute(String path, Map<String, String> p, byte[] body, Account u, String sid, String host) {
		String self = host + "/(" + sid + ")/";
		switch (path) {
		case "/splash.jwml":
			return splash(u);
		case "/install.jwml": {
			boolean first = !u.activated;
			u.activated = true;
			return xml(yy("5", "0", first ? "激活成功" : "已激活", ""));
		}
		case "/left_status.jwml":
			u.leftStatus = Integer.parseInt(p.get("status"));
			return xml(yy("7", "0", "状态已保存", tag("status", u.leftStatus)));
		case "/say_hello.jwml":
			return sayHello(u, p.get("receiver_pid"), host);
		case "/payeco_merchant.jwml":
			return xml(yy("11", "0", "", tag("merchantId", MERCHANT_ID) + tag("orderId", Account.nextId())
					+ tag("money", p.get("money")) + tag("pcode", p.get("pcode"))));
		case "/upload_voice.jwml":
			return uploadVoice(u, p, host);
		case "/upload_photo.jwml":
			return uploadPhoto(u, p, host);
		case "/get_password.jwml":
			return xml(yy("12", "0", "你的密码是 " + u.password, tag("username", u.username) + tag("password", u.password)));
		case "/edit_password.jwml": {
			String np = p.get("newPassword");
			if (!u.username.equals(p.get("username")) || !u.password.equals(p.get("password")))
				return xml(yy("9", "1", "原密码错误", ""));
			if (np == null || np.trim().length() == 0)
				return xml(yy("9", "2", "新密码不能为空", ""));
			u.password = np.trim();
			u.passwordChanges++;
			return xml(yy("9", "0", "密码修改成功，请用新密码登录", ""));
		}
		case "/ignore_msg.jwml": {
			int n = 0;
			Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"?(\\d+)").matcher(new String(body, StandardCharsets.UTF_8));
			while (m.find()) {
				Account.Mail mail = u.mails.get(Integer.valueOf(m.group(1)));
				if (mail != null && !mail.read) {
					mail.read = true;
					n++;
				}
			}
			return new Reply(200, "application/json; charset=utf-8", "{\"code\":0,\"count\":" + n + ",\"unread\":" + u.unread() + "}");
		}
		case "/config/audioPop.jwml":
			return new Reply(200, "application/json; charset=utf-8", "{\"minute\":30,\"desc\":" + Media.json("<b>"
					+ Media.esc(u.name) + "</b>，录一段语音介绍，让" + u.others().size() + "位异性听到你的声音") + "}");
		case "/yuanfen.jwml":
			return html("缘分", userList(u.others(), host));
		case "/search_love.jwml": {
			String age = p.get("age");
			List<Account> list = u.others();
			if (age != null && age.length() > 0)
				list.removeIf(a -> !age.equals(a.age));
			return html("搜索恋人", "<form action=\"search_love.jwml\"><input name=\"age\" value=\"" + Media.esc(age)
					+ "\"><button>搜索</button></form>" + userList(list, host));
		}
		case "/msgbox.jwml": {
			StringBuilder s = new StringBuilder("<p>未读 " + u.unread() + "</p><ul>");
			for (Account.Mail m : u.mails.values())
				s.append("<li>").append(m.read ? "" : "[未读] ").append("<a href=\"user.jwml?uid=").append(m.senderId)
						.append("\">").append(Media.esc(m.senderName)).append("</a>: ").append(Media.esc(m.showMsg))
						.append(" ").append(m.time).append("</li>");
			return html("消息盒子", s.append("</ul>").toString());
		}
		case "/space.jwml":
			return html("我的空间", profile(u, host) + (u.hasAudio == 1 ? "" : "<p><a href=\"record_voice.jwml\">录制语音介绍</a></p>"));
		case "/more.jwml":
			return html("更多", "<p>当前用户 " + Media.esc(u.username) + "</p><ul><li><a href=\"space.jwml\">我的空间</a></li>"
					+ "<li><a href=\"record_voice.jwml\">录制语音介绍</a></li><li><a href=\"welcome.jwml\">打招呼</a></li></ul>");
		case "/record_voice.jwml":
			return html("录制语音介绍", "<p>" + (u.hasAudio == 1 ? "你已有语音介绍，重新录制会替换它。" : "说几句话介绍自己，录好后会自动上传。")
					+ "</p><p>将推荐给 " + u.others().size() + " 位异性。</p>");
		case "/user.jwml": {
			Account a = Account.users.get(Integer.valueOf(p.get("uid")));
			if (a == null)
				return new Reply(404, "text/html; charset=utf-8", Media.page("用户不存在", ""));
			if (a != u)
				a.notices.add(notice("1", "有人看了你", host + u.icon, u.name + " 看了你的资料", "user.jwml?uid=" + u.uid, "0", ""));
			return html(a.name, profile(a, host));
		}
		case "/welcome.jwml": {
			List<Account> list = u.others();
			list.removeIf(a -> u.greeted.contains(a.uid));
			return html("欢迎", userList(list, host));
		}
		case "/intercept.jwml":
			return html("再看看", userList(u.others(), host));
		}
		return new Reply(404, "text/plain", "no such page: " + path);
	}

	Reply login(Map<String, String> p, String host) {
		String name = p.get("username") == null ? "" : p.get("username").trim();
		Account a = Account.byName(name);
		if (a == null)
			return xml(yy("1", "1", "用户 " + name + " 不存在", ""));
		if (!a.password.equals(p.get("password")))
			return xml(yy("1", "2", "密码错误", ""));
		return xml(session(a, a.newSession(), host, "1", "登录成功"));
	}

	Reply qqLogin(Map<String, String> p, String host) {
		String openId = p.get("openId");
		if (openId == null || openId.length() == 0)
			return xml(yy("3", "1", "缺少 openId", ""));
		Account a = Account.byOpenId(openId);
		String desc = "登录成功";
		if (a == null) {
			String age = null;
			if (p.get("birth_year") != null && p.get("birth_year").matches("\\d{4}"))
				age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(p.get("birth_year")));
			a = Account.create("qq", p.get("sex"), age, p.get("nickname"));
			a.openId = openId;
			announce(a, host);
			desc = "QQ 注册成功，用户名 " + a.username + "，密码 " + a.password;
		}
		return xml(session(a, a.newSession(), host, "3", desc));
	}

	/** The background poll: checks the saved name and password, hands over what waits for the user. */
	Reply notify(Map<String, String> p, String host) {
		Account a = Account.byName(String.valueOf(p.get("username")));
		if (a == null || !a.password.equals(p.get("password"))) {
			String more = a == null ? "" : "<notifyItems>" + dialog("relogin" + a.uid + "_" + a.passwordChanges,
					"你的密码已修改，请重新登录", "登录", "login", null) + "</notifyItems>";
			return xml(yy("13", "1", "用户名或密码错误", more));
		}
		String sid = a.lastSession();
		StringBuilder s = new StringBuilder(tag("time", Account.now())).append("<mails>");
		Account.Mail last = null;
		for (Account.Mail m : a.mails.values()) {
			// isUnread "true": the client stores the mail as unread (MailDb counts it)
			s.append("<mail>").append(tag("id", m.id)).append(tag("type", "1")).append(tag("vip", "0"))
					.append(tag("status", m.read ? "4" : "0")).append(tag("senderId", m.senderId))
					.append(tag("senderName", m.senderName)).append(tag("time", m.time))
					.append(tag("isUnread", m.read ? "false" : "true")).append(tag("version", "1"))
					.append(tag("showMsg", m.showMsg)).append(tag("photoUrl", host + m.photo)).append("</mail>");
			if (!m.read && (last == null || m.id > last.id))
				last = m;
		}
		s.append("</mails><notifyItems>");
		if (last != null)
			s.append(dialog("mail" + last.id, "你有 " + a.unread() + " 封未读信件，最新来自 " + last.senderName,
					"查看", "showPage", "msgbox.jwml"));
		for (String n : a.notices)
			s.append(n);
		a.notices.clear();
		s.append("</notifyItems>").append(welcome(a, sid, host)).append(intercept(a, sid, host));
		return xml(yy("13", "0", "", s.toString()));
	}

	Reply splash(Account u) {
		boolean update = u.splashVersion != SPLASH_VERSION;
		String more = tag("version", SPLASH_VERSION) + tag("needupdate", update ? "1" : "0");
		if (update) {
			u.splashVersion = SPLASH_VERSION;
			more += "<splash>" + tag("start", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
					+ tag("lenth", "7") + "<mainfile>" + tag("filename", "splash_" + SPLASH_VERSION + ".png")
					+ tag("file", Base64.getEncoder().encodeToString(Media.png(240, 400, 0xF06292)))
					+ "</mainfile>" + tag("bgcolour", "#FFFFFF") + tag("textcolour", "#333333") + "</splash>";
		}
		return xml(yy("4", "0", "", more));
	}

	Reply sayHello(Account u, String receiver, String host) {
		Account r = receiver == null || !receiver.matches("\\d+") ? null : Account.users.get(Integer.valueOf(receiver));
		String type = "0", msg;
		if (r == null || r == u)
			msg = "用户不存在";
		else if (!u.greeted.add(r.uid))
			msg = "你已经和 " + r.name + " 打过招呼了";
		else {
			r.addMail(u, u.name + " 向你打招呼");
			r.notices.add(notice("2", "新消息", host + u.icon, u.name + " 向你打招呼", "msgbox.jwml", "2", ""));
			type = "1";
			msg = "已向 " + r.name + " 打招呼";
		}
		return xml(yy("10", "0", msg, tag("type", type) + tag("msg", msg)));
	}

	/** Stores the take; it becomes the user's voice introduction and goes to the receiver or to the opposite sex. */
	Reply uploadVoice(Account u, Map<String, String> p, String host) {
		byte[] data = Base64.getDecoder().decode(p.get("content") == null ? "" : p.get("content").replaceAll("\\s", ""));
		if (data.length == 0)
			return xml(yy("17", "1", "没有录音内容", ""));
		String fileId = "v" + Account.nextId();
		String path = "/voice/" + fileId + ".amr";
		Account.files.put(path, data);
		u.voice = path;
		u.hasAudio = 1;
		String receiver = p.get("receiver_pid");
		Account r = receiver == null || !receiver.matches("\\d+") ? null : Account.users.get(Integer.valueOf(receiver));
		String audio = "<audioArray><audio>" + tag("fileId", fileId) + tag("url", host + path) + tag("fileSize", data.length)
				+ tag("timeLength", p.get("duration")) + "</audio></audioArray>";
		for (Account a : r != null ? List.of(r) : u.others())
			a.notices.add(notice("3", u.name + " 的语音", null, u.name + " 给你发来一段 " + p.get("duration") + " 秒的语音",
					"user.jwml?uid=" + u.uid, "2", audio));
		return xml(yy("17", "0", "上传成功", tag("fileId", fileId) + tag("url", host + path)));
	}

	/** Joins the base64 packets of one picture (pictempid); the whole picture becomes the user's icon. */
	Reply uploadPhoto(Account u, Map<String, String> p, String host) {
		String id = u.uid + "/" + p.get("pictempid");
		StringBuilder parts = photoParts.get(id);
		if (parts == null)
			photoParts.put(id, parts = new StringBuilder());
		parts.append(p.get("file") == null ? "" : p.get("file"));
		String count = p.get("piccount"), num = p.get("currentpackagenum");
		if (count != null && count.matches("\\d+") && num != null && num.matches("\\d+")
				&& Integer.parseInt(num) < Integer.parseInt(count))
			return xml(yy("16", "0", "已收到第 " + num + "/" + count + " 包", ""));
		photoParts.remove(id);
		byte[] data = Base64.getDecoder().decode(parts.toString().replaceAll("\\s", ""));
		if (data.length == 0)
			return xml(yy("16", "1", "没有图片内容", ""));
		String type = p.get("pictype") == null || p.get("pictype").length() == 0 ? "jpg" : p.get("pictype");
		String path = "/images/p" + Account.nextId() + "." + type;
		Account.files.put(path, data);
		u.icon = path;
		return xml(yy("16", "0", "上传成功", tag("url", host + path) + tag("size", data.length)));
	}

	/** Tells the users of the opposite sex that a new user came. */
	static void announce(Account a, String host) {
		for (Account o : a.others())
			o.notices.add(notice("1", "新朋友", host + a.icon, a.name + " 刚刚加入，去看看吧", "user.jwml?uid=" + a.uid, "0", ""));
	}

	static String session(Account a, String sid, String host, String cmd, String desc) {
		StringBuilder s = new StringBuilder().append(tag("uid", a.uid)).append(tag("sessionid", sid))
				.append(tag("username", a.username)).append(tag("password", a.password)).append(tag("hosturl", host))
				.append(tag("sex", a.sex)).append(tag("pos", "0")).append(tag("adSwitch", "0"))
				.append(tag("isPay", "0")).append(tag("hasAudio", a.hasAudio)).append("<urlItems>");
		for (String t : TABS)
			s.append("<urlItem>").append(tag("id", t)).append(tag("url", host + "/(" + sid + ")/" + t + ".jwml"))
					.append(tag("loadlocal", "0")).append("</urlItem>");
		s.append("</urlItems>").append(welcome(a, sid, host)).append(intercept(a, sid, host));
		return yy(cmd, "0", desc, s.toString());
	}

	/** Users not yet greeted, for the say-hello popup. */
	static String welcome(Account a, String sid, String host) {
		StringBuilder s = new StringBuilder("<welcome>").append(tag("url", host + "/(" + sid + ")/welcome.jwml"))
				.append("<myself>").append(tag("name", a.name)).append(tag("icon", host + a.icon)).append("</myself><items>");
		for (Account o : a.others())
			if (!a.greeted.contains(o.uid))
				s.append("<item>").append(tag("id", o.uid)).append(tag("icon", host + o.icon)).append("</item>");
		return s.append("</items>").append(tag("count", "10")).append(tag("minute", "3")).append(tag("btnDesc", "打招呼"))
				.append(tag("msgCount", a.unread())).append("</welcome>").toString();
	}

	/** Users shown when leaving the app; it pops when there are any. */
	static String intercept(Account a, String sid, String host) {
		List<Account> list = a.others();
		StringBuilder s = new StringBuilder("<intercept>").append(tag("url", host + "/(" + sid + ")/intercept.jwml"))
				.append(tag("isPop", !list.isEmpty())).append("<users>");
		for (Account o : list.subList(0, Math.min(6, list.size())))
			s.append("<user>").append(tag("id", o.uid)).append(tag("icon", host + o.icon)).append(tag("name", o.name))
					.append(tag("age", o.age)).append("</user>");
		return s.append("</users></intercept>").toString();
	}

	static String dialog(String id, String txt, String note, String action, String url) {
		return "<notifyItem type=\"0\">" + tag("id", id) + tag("time", Account.now()) + "<dialog>" + tag("txt", txt)
				+ "<leftButton>" + tag("note", note) + tag("action", action) + tag("url", url) + "</leftButton>"
				+ "<rightButton>" + tag("note", "关闭") + tag("action", "closeDialog") + "</rightButton></dialog></notifyItem>";
	}

	static String notice(String type, String title, String icon, String txt, String url, String pos, String audio) {
		return "<notifyItem type=\"" + type + "\">" + tag("id", "n" + Account.nextId()) + tag("title", title)
				+ tag("icon", icon) + tag("pos", pos) + audio + "<notification>" + tag("txt", txt) + tag("url", url)
				+ tag("fixed", "0") + tag("pos", pos) + "</notification></notifyItem>";
	}

	static String yy(String cmd, String code, String desc, String more) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><yydata>" + tag("cmd", cmd) + tag("code", code)
				+ tag("description", desc) + more + "</yydata>";
	}

	/** An element, or nothing for a null value. */
	static String tag(String name, Object value) {
		return value == null ? "" : "<" + name + ">" + Media.esc(String.valueOf(value)) + "</" + name + ">";
	}

	static String userList(List<Account> list, String host) {
		StringBuilder s = new StringBuilder("<ul>");
		for (Account a : list)
			s.append("<li><a href=\"user.jwml?uid=").append(a.uid).append("\"><img src=\"").append(host).append(a.icon)
					.append("\" width=\"48\">").append(Media.esc(a.name)).append(a.age == null ? "" : " " + a.age + "岁")
					.append("</a></li>");
		return s.append("</ul>").toString();
	}

	static String profile(Account a, String host) {
		return "<img src=\"" + host + a.icon + "\" width=\"96\"><p>" + Media.esc(a.name) + (a.age == null ? "" : "，" + a.age + "岁")
				+ "，" + (a.sex.equals("1") ? "女" : "男") + "</p>"
				+ (a.voice == null ? "" : "<p><audio controls src=\"" + host + a.voice + "\"></audio></p>");
	}

	static Reply xml(String text) {
		return new Reply(200, "text/xml; charset=utf-8", text);
	}

	static Reply html(String title, String body) {
		return new Reply(200, "text/html; charset=utf-8", Media.page(title, body));
	}

	static void parse(String query, Map<String, String> p) {
		if (query == null || query.length() == 0)
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
