/*
 * Performs one blocking HTTP POST to a service URL plus a path, sends the params as a form-encoded
 * body, and reads the reply as text in the object's charset. getPlan does the transfer and returns
 * null on any failure. parse, getList and getObject build on it with Gson and return null or an
 * empty list instead of throwing. The static login and reDoLogin use it to fetch a User and
 * refresh the one in UserData.
 */
package com.mall.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mall.model.User;
import com.mall.util.UserData;

/**
 * A blocking call to the app's server: the path names the call, the params are sent as the
 * form body. Run it off the UI thread (Util.asynTask).
 */
public class Web {

	/** The server's host and port: the one setting, the system property "mall.server". */
	public static final String webServer = System.getProperty("mall.server", "localhost:8080");
	/**
	 * The image hosts resolve to the same host and port as the API server.
	 */
	public static final String imgServer = webServer;
	public static final String webImage = webServer;
	public static final String mall_service = "http://" + webServer + "/mall.asmx";
	public static final String convience_service = "http://" + webServer + "/Convenience_services.asmx";
	public static final String USER_KEY = System.getProperty("mall.userKey", "");
	public static final String USER_KEYPWD = System.getProperty("mall.userKeyPwd", "");
	public static int issueNumber = 0;

	public static final String login = "/login";
	public static final String getMessageInfo = "/getArticleInfo";
	// the phone (voip) part's calls
	public static final String initPhoneAccount = "/initPhoneAccount", getAllYDContacts = "/getAllYDContacts",
			getPhoneAccount = "/getPhoneAccount", syncUserPhoneMoney = "/syncUserPhoneMoney",
			getCallPhoneList = "/getCallPhoneList", getCallPhoneInfo = "/getCallPhoneInfo",
			deleteCallPhoneInfo = "/deleteCallPhoneInfo", deleteCallPhoneList = "/deleteCallPhoneList",
			getCardState = "/getCardState", getCardMoney = "/getCardMoney", topupCard = "/topupCard",
			revertContacts = "/revertContacts", clearContacts = "/clearContacts", backupContacts = "/backupContacts",
			getAllArticle = "/getAllArticle", getShieldUserList = "/getShieldUserList",
			shieldUserMessage = "/shieldUserMessage", userRegistration = "/userRegistration",
			getuserRegistrationDateList = "/getuserRegistrationDateList", isCallerID = "/isCallerID",
			sendCallerIDCode = "/sendCallerIDCode", validataCallerIDCode = "/validataCallerIDCode",
			sbToPhoneAccount = "/sbToPhoneAccount";

	private String url;
	private String params;
	private String charset = "utf-8";

	/**
	 * Without a service, the path is appended to mall_service.
	 */
	public Web(String path, String params) {
		this(mall_service, path, params);
	}

	public Web(String service, String path, String params) {
		this.url = service + path;
		// A null params is sent as an empty body.
		this.params = params == null ? "" : params;
	}

	/**
	 * The charset is used both to encode the request body and to decode the reply.
	 */
	public Web(String service, String path, String params, String charset) {
		this(service, path, params);
		this.charset = charset;
	}

	/** The server's reply as text, or null when the call failed. */
	public String getPlan() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 seconds to connect and 20 seconds for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(params.getBytes(charset));
			} finally {
				out.close();
			}
			// An error status returns null without reading the error body.
			if (conn.getResponseCode() >= 400)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try {
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				for (int n; in != null && (n = in.read(buf)) > 0;)
					bytes.write(buf, 0, n);
			} finally {
				if (in != null)
					in.close();
			}
			return bytes.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null return for an error status.
			if (conn != null)
				conn.disconnect();
		}
	}

	public String getPlanGb2312() {
		// The charset change stays on this object, so later calls on it also use gb2312.
		charset = "gb2312";
		return getPlan();
	}

	public <T> List<T> getList(Class<T> c) {
		// Never returns null: a reply that is not a JSON array gives an empty list.
		return toList(parse(), c);
	}

	public <T> List<T> getList(Class<T> c, String key) {
		JsonElement json = parse();
		// Looks up key only when the reply is a JSON object; otherwise, or when the key is absent,
		// the list is empty.
		return toList(json != null && json.isJsonObject() ? json.getAsJsonObject().get(key) : null, c);
	}

	public <T> T getObject(Class<T> c) {
		JsonElement json = parse();
		// A JSON array or a primitive reply gives null, as does a failed call.
		return json != null && json.isJsonObject() ? new Gson().fromJson(json, c) : null;
	}

	private JsonElement parse() {
		try {
			// When getPlan returns null or the text is not valid JSON, the exception is caught and
			// null is returned.
			return JsonParser.parseString(getPlan());
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> List<T> toList(JsonElement json, Class<T> c) {
		List<T> list = new ArrayList<T>();
		if (json == null || !json.isJsonArray())
			return list;
		// Builds the runtime type List<c> so that Gson creates elements of class c rather than
		// generic maps.
		Type type = TypeToken.getParameterized(List.class, c).getType();
		List<T> parsed = new Gson().fromJson(json, type);
		// Copies into the ArrayList so callers always get a mutable ArrayList.
		list.addAll(parsed);
		return list;
	}

	/** Logs in again with the stored user and keeps the fresh one; null when that fails. */
	public static User reDoLogin() {
		User user = UserData.getUser();
		if (user == null)
			return null;
		// Uses the raw id, because login encodes it.
		User fresh = login(user.getUserIdNoEncodByUTF8(), user.getMd5Pwd());
		// On failure the stored user is left as it was and null is returned.
		if (fresh != null)
			UserData.setUser(fresh);
		return fresh;
	}

	/** Logs in: the user, or null when the server refuses. */
	public static User login(String userId, String md5Pwd) {
		// The body is userId=<encoded id>&md5Pwd=<password hash as given>, posted to
		// mall_service/login.
		Web web = new Web(login, "userId=" + com.mall.util.Util.get(userId) + "&md5Pwd=" + md5Pwd);
		return web.getObject(User.class);
	}
}
