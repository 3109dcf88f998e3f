// Stand-in for the app's backend, written for this project from the app's calls.
// The app's URLs stay as they are: its JVM reaches this server through http.proxyHost/http.proxyPort,
// so requests arrive in absolute form and are routed by path (…/api/<module>/<method>).
package com.jalnelio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Backend {
	static final String FILE_URL = "http://api.app.example:8089/app/files/";
	private static final List<String> OPEN = Arrays.asList("common/login", "common/register", "common/quickRegister",
			"common/checkForgetMobile", "common/forgetPwd", "common/install", "common/exception");
	private static final List<String[]> SMS = new ArrayList<>();

	final Store store = new Store();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Api> apis = new HashMap<>();
	private HttpServer server;
	private String token, setCookie;

	public Backend() {
		JsonObject seedFiles = store.db.getAsJsonObject("files");
		for (String name : seedFiles.keySet()) {
			files.put(name, Base64.getDecoder().decode(seedFiles.get(name).getAsString()));
		}
		for (JsonObject group : store.all("groups")) {
			Chat.members(group);
		}
		apis.put("common", new CommonApi(this));
		apis.put("contacts", new ContactsApi(this));
		apis.put("message", apis.get("contacts"));
		apis.put("planning", new WorkApi(this));
		apis.put("daily", apis.get("planning"));
		apis.put("attendance", apis.get("planning"));
		apis.put("customer", new CrmApi(this));
		apis.put("trend", new TrendApi(this));
	}

	/** 端口：参数或系统属性 backend.port，默认 8089 */
	public static void main(String[] args) throws Exception {
		int port = new Backend().start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8089")));
		System.out.println("Backend stand-in on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
		Thread.currentThread().join();
	}

	/** 在空闲的回环端口上启动，返回端口 */
	public int start() throws IOException {
		return start(0);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 让本 JVM 的 HttpURLConnection 经由本服务访问应用的各个主机 */
	public static void useAsProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** 短信网关最后一次发给该手机号的短信内容 */
	public static synchronized String lastSms(String mobile) {
		for (int k = SMS.size() - 1; k >= 0; k--) {
			if (SMS.get(k)[0].equals(mobile)) {
				return SMS.get(k)[1];
			}
		}
		return null;
	}

	boolean online(int userId) {
		return sessions.containsValue(userId);
	}

	void signIn(JsonObject user) {
		token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, Api.intOf(user, "id"));
		setCookie = "JSESSIONID=" + token + "; Path=/";
	}

	void signOut() {
		sessions.remove(token);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] seg = path.split("/");
			String last = seg.length > 0 ? seg[seg.length - 1] : "";
			byte[] in = ex.getRequestBody().readAllBytes();
			token = cookie(ex.getRequestHeaders().getFirst("Cookie"));
			setCookie = null;
			if (last.equals("sms.aspx")) {
				send(ex, "text/xml;charset=UTF-8", sms(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
			} else if (last.equals("version.js")) {
				JsonObject version = new JsonObject();
				version.add("android", store.db.getAsJsonObject("settings").deepCopy());
				send(ex, "application/javascript;charset=UTF-8", version.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/common/uploadImg") || path.endsWith("/common/uploadFile")) {
				json(ex, upload(in, ex.getRequestHeaders().getFirst("Content-Type")));
			} else if (path.contains("/api/") && seg.length > 2 && apis.containsKey(seg[seg.length - 2])) {
				JsonObject reply = api(seg[seg.length - 2], last, in);
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					json(ex, reply);
				}
			} else if (files.containsKey(last.split("@")[0])) {
				String name = last.split("@")[0];
				send(ex, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream", files.get(name));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JsonObject api(String module, String method, byte[] in) {
		JsonElement body;
		try {
			body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			body = new JsonObject();
		}
		JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		if (body.isJsonArray()) {
			request.add("list", body);
		}
		JsonObject me = token == null || !sessions.containsKey(token) ? null : store.user(sessions.get(token));
		if (me == null && !OPEN.contains(module + "/" + method)) {
			return Api.reply(2, "请先登录", null, 0);
		}
		return apis.get(module).call(method, request, me);
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split("[;,]")) {
				if (part.trim().startsWith("JSESSIONID=")) {
					return part.trim().substring(11);
				}
			}
		}
		return null;
	}

	/** multipart：每个 myFile 部分存为一个文件，回复以逗号连接的地址 */
	private JsonObject upload(byte[] in, String type) {
		String body = new String(in, StandardCharsets.ISO_8859_1);
		int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
		String delim = boundaryAt >= 0 ? "--" + type.substring(boundaryAt + 9).split(";")[0].trim() : body.trim().split("\r\n", 2)[0];
		StringBuilder urls = new StringBuilder();
		for (String part : body.split(Pattern.quote(delim))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"myFile\"")) {
				continue;
			}
			String head = part.substring(0, headEnd), data = part.substring(headEnd + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			String name = "f" + (files.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
			files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			urls.append(urls.length() > 0 ? "," : "").append(FILE_URL).append(name);
		}
		return urls.length() == 0 ? Api.fail("没有收到文件") : Api.reply(0, "上传成功", new JsonPrimitive(urls.toString()), 1);
	}

	/** 短信网关：记下每条短信，回复网关的 XML */
	private static synchronized String sms(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String kv : query.split("&")) {
				String[] pair = kv.split("=", 2);
				params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
		}
		String mobile = params.getOrDefault("mobile", ""), content = params.getOrDefault("content", "");
		boolean ok = "send".equals(params.get("action")) && !mobile.isEmpty() && !content.isEmpty();
		if (ok) {
			for (String number : mobile.split(",")) {
				SMS.add(new String[] { number, content });
			}
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>" + (ok ? "Success" : "Fail")
				+ "</returnstatus><message>" + (ok ? "ok" : "缺少手机号或内容") + "</message><taskID>" + SMS.size()
				+ "</taskID><successCounts>" + (ok ? mobile.split(",").length : 0) + "</successCounts></returnsms>";
	}

	private void json(HttpExchange ex, JsonObject reply) throws IOException {
		if (setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", setCookie);
		}
		send(ex, "application/json;charset=UTF-8", Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
