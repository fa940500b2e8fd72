// Replacement of the app's backend server, which is not to be had: the calls the app makes, answered
// from data in memory, seeded from seed.json beside this file. What one call stores, the next reads.
package server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MallServer implements HttpHandler {

	/** One call: its parameters in, the reply text out. */
	public interface Call {
		String answer(Map<String, String> p) throws Exception;
	}

	private final Map<String, Call> calls = new HashMap<String, Call>();
	private final JsonObject data;
	private HttpServer http;

	public MallServer(String seedFile) throws Exception {
		InputStream in = new FileInputStream(seedFile);
		data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		in.close();
		UserCalls.register(this);
		MallCalls.register(this);
		CommunityCalls.register(this);
		FindCalls.register(this);
		FriendCalls.register(this);
		SetCalls.register(this);
		VoipCalls.register(this);
		VoipScreenCalls.register(this);
	}

	/** Starts a server on the port (0: a free one) seeded from the data file. */
	public static MallServer start(int port, String seedFile) throws Exception {
		MallServer server = new MallServer(seedFile);
		server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String name, Call call) {
		calls.put(name, call);
	}

	// ---- the data ----

	public synchronized List<JsonObject> rows(String table) {
		if (!data.has(table))
			data.add(table, new JsonArray());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(table))
			rows.add(e.getAsJsonObject());
		return rows;
	}

	/** The rows of the table whose field key holds value. */
	public List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : rows(table))
			if (value != null && value.equals(str(row, key)))
				found.add(row);
		return found;
	}

	public JsonObject find(String table, String key, String value) {
		List<JsonObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the row, giving it the next number of the table as its field idKey when that is absent. */
	public synchronized JsonObject add(String table, String idKey, JsonObject row) {
		rows(table); // makes the table when it is new
		if (idKey != null && !row.has(idKey)) {
			int max = 0;
			for (JsonObject r : rows(table))
				max = Math.max(max, Integer.parseInt(str(r, idKey)));
			row.addProperty(idKey, String.valueOf(max + 1));
		}
		data.getAsJsonArray(table).add(row);
		return row;
	}

	public synchronized void remove(String table, JsonObject row) {
		data.getAsJsonArray(table).remove(row);
	}

	public static String str(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The user whose id and password the call sends (userId or userid, md5Pwd or md5pwd), or null. */
	public JsonObject user(Map<String, String> p) {
		String id = p.containsKey("userId") ? p.get("userId") : p.get("userid");
		String pwd = p.containsKey("md5Pwd") ? p.get("md5Pwd") : p.get("md5pwd");
		JsonObject user = find("users", "userId", id);
		return user != null && pwd != null && pwd.equalsIgnoreCase(str(user, "md5Pwd")) ? user : null;
	}

	/** A NewWebAPI reply: {"code":"200"|"...", "message":...} plus the given fields. */
	public static String reply(String code, String message, Object... fields) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		for (int i = 0; i + 1 < fields.length; i += 2) {
			Object v = fields[i + 1];
			if (v instanceof JsonElement)
				o.add((String) fields[i], (JsonElement) v);
			else
				o.addProperty((String) fields[i], v == null ? null : v.toString());
		}
		return o.toString();
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows)
			a.add(r);
		return a;
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/upload/")) { // an uploaded picture (table pictures: id, name, data in Base64)
				JsonObject picture = find("pictures", "id", path.substring(8, Math.max(8, path.indexOf('_'))));
				byte[] out = picture == null ? new byte[0] : java.util.Base64.getDecoder().decode(str(picture, "data"));
				ex.sendResponseHeaders(picture == null ? 404 : 200, out.length == 0 ? -1 : out.length);
				ex.getResponseBody().write(out);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p, "UTF-8");
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "UTF-8";
			String body = new String(readAll(ex.getRequestBody()), charset);
			String soap = type != null && type.startsWith("text/xml") ? Soap.read(body, p) : null;
			if (soap != null)
				name = soap;
			else
				parse(body, p, charset);
			Call call = calls.get(name);
			String answer;
			int status = 200;
			if (call == null) {
				status = 404;
				answer = "no call " + name;
			} else {
				synchronized (this) {
					answer = call.answer(p);
				}
				if (soap != null)
					answer = Soap.reply(soap, p.get("soap:ns"), answer);
			}
			byte[] out = answer.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void parse(String form, Map<String, String> p, String charset) throws Exception {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, charset);
			} catch (IllegalArgumentException rawText) {
			}
			p.put(pair.substring(0, eq), value);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Runs the server alone: MallServer [port] [seedFile]. */
	public static void main(String[] args) throws Exception {
		MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("server on localhost:" + s.port());
	}
}
