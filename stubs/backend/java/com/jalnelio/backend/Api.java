// Stand-in for the app's backend, written for this project from the app's calls: shared reply and view helpers.
package com.jalnelio.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

abstract class Api {
	static final Gson GSON = new Gson();
	final Backend backend;
	final Store store;

	Api(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** 处理 <模块>/<method>；返回 null 表示没有这个接口 */
	abstract JsonObject call(String method, JsonObject in, JsonObject me);

	static JsonObject reply(int code, String message, JsonElement data, int total) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("message", message);
		if (data != null) {
			r.add("data", data);
		}
		r.addProperty("totalCount", total);
		return r;
	}

	static JsonObject ok(String message) {
		return reply(0, message, null, 0);
	}

	static JsonObject ok(JsonElement data) {
		return reply(0, "成功", data, 1);
	}

	/** 整个列表，不分页 */
	static JsonObject list(JsonArray a) {
		return reply(0, "成功", a, a.size());
	}

	static JsonObject fail(String message) {
		return reply(1, message, null, 0);
	}

	/** 列表：totalCount 为分页前的条数 */
	static JsonObject page(List<? extends JsonElement> rows, JsonObject in) {
		int size = i(in, "pageSize"), from = size > 0 ? Math.max(i(in, "page") - 1, 0) * size : 0;
		JsonArray a = new JsonArray();
		for (int k = from; k < rows.size() && (size <= 0 || k < from + size); k++) {
			a.add(rows.get(k));
		}
		return reply(0, rows.isEmpty() ? "暂无数据" : "成功", a, rows.size());
	}

	static long at(JsonObject o) {
		return o.get("at").getAsLong();
	}

	static int i(JsonObject o, String k) {
		try {
			return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** 请求里的 userId，0 为本人 */
	static int userOr(JsonObject in, int meId) {
		return i(in, "userId") == 0 ? meId : i(in, "userId");
	}

	/** 同一公司 */
	static boolean co(JsonObject x, JsonObject me) {
		return i(x, "companyId") == i(me, "companyId");
	}

	static boolean inList(String csv, int id) {
		for (String x : csv.split(",")) {
			if (x.trim().equals(String.valueOf(id))) {
				return true;
			}
		}
		return false;
	}

	static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) {
			if (from.has(k)) {
				to.add(k, from.get(k).deepCopy());
			}
		}
	}

	JsonObject set(String list, int id, JsonObject in, String message, String... keys) {
		JsonObject o = store.byId(list, id);
		if (o == null) {
			return fail("记录不存在");
		}
		copy(in, o, keys);
		return ok(message);
	}

	String name(int userId) {
		JsonObject u = store.user(userId);
		return u == null ? "" : s(u, "truename");
	}

	String face(int userId) {
		JsonObject u = store.user(userId);
		return u == null ? "" : s(u, "face");
	}

	JsonObject staff(JsonObject u) {
		JsonObject o = new JsonObject();
		copy(u, o, "id", "username", "face", "truename", "gender");
		o.addProperty("online", backend.online(i(u, "id")) ? 1 : 0);
		return o;
	}

	/** 创建者(role 0)拥有全部权限，其他人的权限来自职位 */
	String authGroup(JsonObject u) {
		StringBuilder b = new StringBuilder();
		if (i(u, "role") == 0) {
			for (JsonObject g : store.all("authGroups")) {
				for (JsonElement e : g.getAsJsonArray("items")) {
					b.append(b.length() > 0 ? "," : "").append(s(e.getAsJsonObject(), "auth"));
				}
			}
			return b.toString();
		}
		JsonObject p = store.byId("positions", i(u, "position"));
		return p == null ? "" : s(p, "authGroup");
	}

	JsonObject loginInfo(JsonObject u) {
		JsonObject o = new JsonObject();
		copy(u, o, "id", "username", "face", "gender", "email", "mobile", "truename", "department", "position", "superior", "role", "state", "signature", "companyId");
		o.addProperty("authGroup", authGroup(u));
		JsonObject c = store.byId("companies", i(u, "companyId"));
		o.addProperty("companyName", s(c, "name"));
		o.addProperty("companyState", i(c, "state"));
		o.addProperty("companyPayState", i(c, "payState"));
		return o;
	}

	/** 应用发来的密码都是 md5，原样保存 */
	JsonObject newUser(int companyId, String mobile, String md5Pwd, String truename, int role) {
		JsonObject u = new JsonObject();
		u.addProperty("companyId", companyId);
		u.addProperty("username", mobile);
		u.addProperty("mobile", mobile);
		u.addProperty("password", md5Pwd);
		u.addProperty("truename", truename);
		u.addProperty("face", "");
		u.addProperty("gender", 1);
		u.addProperty("email", "");
		u.addProperty("signature", "");
		u.addProperty("department", 0);
		u.addProperty("position", 0);
		u.addProperty("superior", "");
		u.addProperty("role", role);
		u.addProperty("state", 0);
		return store.add("users", u);
	}
}
