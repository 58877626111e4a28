/*
 * Stand-in for the shop API that the app talks to (it can't be had here): a small working
 * replacement. One HTTP server on 127.0.0.1 (port 80 unless -Dshop.port says otherwise) answers
 * every host name in stubs/hosts. Its data lives in memory, seeded at start from shop-data.json
 * beside this file; every endpoint reads and changes that data.
 *
 * Endpoints are registered by name: /api/app/<service>.asmx/<name>, /tools/submit_ajax.ashx
 * (as "ajax:<action>"), /api/payment/<way>/index.aspx (as "payment:<way>"). Images and article
 * pages are served for any other GET.
 */
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShopServer {

	/** One endpoint: the request's parameters (query and form body together) in, the JSON answer out. */
	public interface Api {
		JsonElement call(Map<String, String> p) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static final Map<String, Api> APIS = new HashMap<>();

	/** The whole data set, changed in place by the endpoints. */
	static JsonObject data;
	private static HttpServer server;

	static void register(String name, Api api) {
		APIS.put(name, api);
	}

	/** Starts the server once, with the data file read afresh. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Path file = Paths.get(System.getProperty("shop.data", "stubs/server/shop-data.json"));
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		ShopApi.registerAll();
		UsersApi.registerAll();
		int port = Integer.getInteger("shop.port", 80);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", ShopServer::handle);
		server.start();
	}

	/** The answer most screens read: status 1, the message some screens look for, and source. */
	static JsonObject ok(JsonElement source) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", "请求成功");
		o.add("source", source);
		return o;
	}

	/** A list of the data set, e.g. "users", "goods", "orders". */
	static JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The next free "id" of a list. */
	static int nextId(String name) {
		int max = 0;
		for (JsonElement e : table(name)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}

	/** The account that a call names by login_user_name (user name or mobile) and md5Pwd, or null. */
	static JsonObject account(Map<String, String> p) {
		String name = p.get("login_user_name");
		String pwd = p.get("md5Pwd");
		for (JsonElement e : table("users")) {
			JsonObject u = e.getAsJsonObject();
			if ((u.get("user_name").getAsString().equals(name) || u.get("mobile").getAsString().equals(name))
					&& u.get("password").getAsString().equals(pwd)) {
				return u;
			}
		}
		return null;
	}

	/** A date the way the client reads it. */
	static String date(long ms) {
		return "/Date(" + ms + ")/";
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("shop API replacement listening on 127.0.0.1:" + Integer.getInteger("shop.port", 80));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			String name = null;
			String lower = path.toLowerCase();
			if (lower.contains(".asmx/")) {
				name = path.substring(path.lastIndexOf('/') + 1);
				// a name that two services share is registered as "<service>.asmx/<name>"
				String qualified = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
				name = APIS.containsKey(qualified) ? qualified : name;
			} else if (lower.endsWith("submit_ajax.ashx")) {
				name = "ajax:" + p.get("action");
			} else if (lower.startsWith("/api/payment/")) {
				name = "payment:" + path.split("/")[3];
			}
			if (name != null) {
				Api api = APIS.get(name);
				if (api == null) {
					send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
					return;
				}
				JsonElement answer;
				synchronized (ShopServer.class) {
					answer = api.call(p);
				}
				send(ex, 200, "application/json; charset=utf-8", (answer == null ? "" : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
			} else if (lower.endsWith(".aspx") || lower.endsWith(".html")) {
				send(ex, 200, "text/html; charset=utf-8", ShopApi.page(path, p).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "image/png", ShopApi.image(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.putIfAbsent(k, v);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
