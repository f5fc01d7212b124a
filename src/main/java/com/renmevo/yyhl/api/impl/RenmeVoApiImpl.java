/*
 * Server API over plain HTTP. Each call builds a path under API, and post form-encodes alternating
 * name/value pairs into a POST body and returns the UTF-8 reply text. Session-bound calls put the
 * session id into the path as (id)/name, taken from a SessionInfo argument, an explicit id, or the
 * application's current session. Replies go to XML builders, to parseYYData (which copies yydata
 * child elements into same-named fields by reflection), or back raw. Transport errors, non-200
 * statuses and unparsable replies all reach callers as WSError.
 */
package com.renmevo.yyhl.api.impl;

import android.os.Build;
import android.provider.Settings;

import com.app.util.file.FileUtils;
import com.app.util.string.Base64File;
import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.QQUserInfo;
import com.renmevo.yyhl.model.SayHelloMsgInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.SplashScreenInfo;
import com.renmevo.yyhl.model.UploadPicJson;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.xml.parser.BGSNotifyInfoBuilder;
import com.renmevo.yyhl.xml.parser.SessionInfoBuilder;
import com.renmevo.yyhl.xml.parser.SplashScreenInfoBuilder;
import com.renmevo.yyhl.xml.parser.UploadPicInfoBuilder;
import com.renmevo.yyhl.xml.parser.UploadVoiceRecordResponseInfoBuilder;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 服务器请求实现：表单参数 POST 到服务器，应答为 yydata XML
 */
public class RenmeVoApiImpl implements RenmeVoApi {

	/**
	 * 服务器地址：系统属性 yyhl.server 优先，否则取 res 中的 server_url
	 */
	public static String URL_HOST = getServerUrl();

	/**
	 * The base that post puts in front of every path. It is fixed once at class load, so later
	 * changes to the property or resource are not seen.
	 */
	public static String API = URL_HOST;

	private static String getServerUrl() {
		String url = System.getProperty("yyhl.server");
		// If the application instance does not exist yet when this class loads, the resource is
		// skipped and the result may be null; post then builds a URL with no protocol and fails
		// with WSError.
		if (url == null && RenmeVoApplication.getInstance() != null) {
			url = RenmeVoApplication.getInstance().getString(R.string.server_url);
		}
		return url;
	}

	// 当前会话的地址前缀：API/(sessionId)/path
	private static String sessionPath(String sessionId, String path) {
		// For example, session id abc and path say_hello.jwml give (abc)/say_hello.jwml, which is
		// posted to API/(abc)/say_hello.jwml.
		return "(" + sessionId + ")/" + path;
	}

	private static String currentSessionPath(String path) {
		// The session id is read again on every call, so a session stored after a re-login is
		// picked up by the next request.
		return sessionPath(RenmeVoApplication.getInstance().getSessionInfo().getSessionId(), path);
	}

	/**
	 * POST 表单参数（名、值交替）到 API/path，返回应答文本；网络错误或非 200 应答抛出 WSError
	 */
	private String post(String path, String... params) throws WSError {
		try {
			StringBuilder body = new StringBuilder();
			// Walks the params in pairs and drops a trailing name with no value. For example
			// ("a","1","b",null) gives a=1&b=, since a null value is sent as empty. Only the
			// values are URL-encoded; names are sent as written.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				body.append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(API + "/" + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Enables a request body; without it getOutputStream would throw.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Blocks until the server answers or the 30-second read timeout expires; a timeout
			// throws and becomes WSError below.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				// Any status other than 200 counts as a failure, including the other 2xx codes,
				// and the message carries the path.
				throw new WSError("HTTP " + status + ": " + path);
			}
			String result = new String(FileUtils.readAll(conn.getInputStream()), "UTF-8");
			conn.disconnect();
			return result;
		} catch (WSError e) {
			// Rethrown unchanged so the status message is not wrapped again by the generic handler
			// below.
			throw e;
		} catch (Exception e) {
			// Timeouts, unknown hosts, encoding failures and I/O errors all become WSError
			// carrying the exception's text.
			throw new WSError(e.toString());
		}
	}

	private static SessionInfo toSessionInfo(String xml) throws WSError {
		SessionInfo sessionInfo = SessionInfoBuilder.getSessionInfo(xml);
		// The builder's null return marks an unusable reply; callers get an exception instead of a
		// null session.
		if (sessionInfo == null)
			throw new WSError("bad session reply");
		return sessionInfo;
	}

	/**
	 * 按 yydata 子节点名填写同名字段（code, cmd, description, type, msg ...）
	 */
	private static <T> T parseYYData(String xml, T info) throws WSError {
		Document doc = xmlUtil.stringToDocument(xml);
		// A null document from xmlUtil ends in WSError. A document with no yydata elements returns
		// info unchanged.
		if (doc == null)
			throw new WSError("bad reply");
		NodeList items = doc.getElementsByTagName("yydata");
		// Every yydata element is visited, so when several carry the same child name the last one
		// wins.
		for (int i = 0; i < items.getLength(); i++) {
			NodeList childs = items.item(i).getChildNodes();
			for (int j = 0; j < childs.getLength(); j++) {
				Node node = childs.item(j);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				try {
					// Only fields declared on the model's own class are found, not inherited ones,
					// and only String fields accept the trimmed text. For example,
					// <yydata><type>1</type><msg>ok</msg></yydata> sets SayHelloMsgInfo.type to
					// "1" and msg to "ok".
					Field field = info.getClass().getDeclaredField(node.getNodeName());
					field.setAccessible(true);
					field.set(info, node.getTextContent().trim());
				} catch (Exception e) {
					// 模型中没有的节点忽略
				}
			}
		}
		return info;
	}

	@Override
	public SessionInfo login(String pid, String password) throws WSError {
		return toSessionInfo(post("login.jwml", "username", pid, "password", password));
	}

	/**
	 * 注册：RegisterActivity 传入性别和年龄，服务器生成用户名和密码
	 */
	@Override
	public SessionInfo rigister(String sex, String age) throws WSError {
		return toSessionInfo(post("register.jwml", "sex", sex, "age", age));
	}

	@Override
	public SessionInfo qq_user_login(QQUserInfo qqInfo) throws WSError {
		// Each QQ profile value goes as its own form field; a null value is sent as empty.
		return toSessionInfo(post("qq_login.jwml", "openId", qqInfo.openId,
				"nickname", qqInfo.nickname, "sex", qqInfo.sex,
				"birth_year", qqInfo.birth_year, "birth_month", qqInfo.birth_month,
				"birth_day", qqInfo.birth_day, "country_code", qqInfo.country_code,
				"province_code", qqInfo.province_code, "city_code", qqInfo.city_code));
	}

	@Override
	public SplashScreenInfo getSplshPageInfo(SessionInfo sessionInfo) throws WSError {
		// Uses the SessionInfo that is passed in, not the application's current session.
		SplashScreenInfo info = SplashScreenInfoBuilder.getSplashScreenInfo(
				post(sessionPath(sessionInfo.getSessionId(), "splash.jwml")));
		if (info == null)
			throw new WSError("bad splash reply");
		return info;
	}

	@Override
	public void installStatistics() throws WSError {
		// The reply body is discarded; callers only see a failure, through WSError.
		post(currentSessionPath("install.jwml"));
	}

	@Override
	public String installStatisticsOffState() throws WSError {
		// Sent without a session path; the device is identified by ANDROID_ID and model instead.
		return post("install_off.jwml", "deviceId", Settings.Secure.getString(
				RenmeVoApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID),
				"model", Build.MODEL);
	}

	@Override
	public void leftUserComfirmSta(int status) throws WSError {
		post(currentSessionPath("left_status.jwml"), "status", String.valueOf(status));
	}

	@Override
	public String sendCrashReports(String packetXml) throws WSError {
		// No session path. The packet XML travels as a single form field, and the raw reply text
		// is returned.
		return post("crash_report.jwml", "packet", packetXml);
	}

	@Override
	public SayHelloMsgInfo sendSayHello(String receiver_pid) throws WSError {
		return parseYYData(post(currentSessionPath("say_hello.jwml"), "receiver_pid", receiver_pid),
				new SayHelloMsgInfo());
	}

	@Override
	public String getPayecoMerchantId(String money, String pcode) throws WSError {
		return post(currentSessionPath("payeco_merchant.jwml"), "money", money, "pcode", pcode);
	}

	/**
	 * 后台服务传入保存的用户名和密码
	 */
	@Override
	public Vector<BGSNotifyDataBase> requestNotifyServiceRunBackGround(String userName,
			String password) throws WSError {
		// Authenticates with the user name and password in the body rather than with a session
		// path.
		return BGSNotifyInfoBuilder.getBGSNotifyInfo(
				post("notify.jwml", "username", userName, "password", password));
	}

	/**
	 * content 为录音文件内容的 base64 文本
	 */
	@Override
	public boolean uploadVoiceRecordToServer(String sessionId, String voiceFileName,
			String content, String duration, String receiver_pid,
			String longitued, String latitudes, String uploadType) throws WSError {
		// Takes an explicit session id instead of the current one; the whole voice content goes in
		// the form body.
		return UploadVoiceRecordResponseInfoBuilder.getResponseInfo(
				post(sessionPath(sessionId, "upload_voice.jwml"), "fileName", voiceFileName,
						"content", content, "duration", duration, "receiver_pid", receiver_pid,
						"longitude", longitued, "latitude", latitudes, "uploadType", uploadType));
	}

	@Override
	public UploadPicResponseInfo uploadPhoto(UploadPicJson file, int isFirst,
			Base64File picFile, boolean isTest) throws WSError {
		UploadPicResponseInfo info = UploadPicInfoBuilder.getContentCode(
				post(currentSessionPath("upload_photo.jwml"), "type", String.valueOf(file.type),
						"name", file.name, "idCardNo", file.idCardNo,
						"isFirst", String.valueOf(isFirst), "isTest", isTest ? "1" : "0",
						"picsize", picFile.picsize, "pictype", picFile.pictype,
						"piccount", picFile.piccount, "currentsize", picFile.currentsize,
						"currentpackagenum", picFile.currentpackagenum,
						"pictempid", picFile.pictempid, "file", picFile.file));
		if (info == null)
			throw new WSError("bad upload reply");
		return info;
	}

	@Override
	public GetPasswordResponseInfo getPassword() throws WSError {
		// The reply is mapped by parseYYData onto the fields declared by the response class.
		return parseYYData(post(currentSessionPath("get_password.jwml")), new GetPasswordResponseInfo());
	}

	@Override
	public EditPasswordResponseInfo editPassword(String userName, String oldPassword,
			String newPassword) throws WSError {
		return parseYYData(post(currentSessionPath("edit_password.jwml"), "username", userName,
				"password", oldPassword, "newPassword", newPassword), new EditPasswordResponseInfo());
	}
}
