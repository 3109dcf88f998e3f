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
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		if (data != null) {
			reply.add("data", data);
		}
		reply.addProperty("totalCount", total);
		return reply;
	}

	static JsonObject ok(String message) {
		return reply(0, message, null, 0);
	}

	static JsonObject ok(JsonElement data) {
		return reply(0, "成功", data, 1);
	}

	/** 整个列表，不分页 */
	static JsonObject list(JsonArray rows) {
		return reply(0, "成功", rows, rows.size());
	}

	static JsonObject fail(String message) {
		return reply(1, message, null, 0);
	}

	/** 列表：totalCount 为分页前的条数 */
	static JsonObject page(List<? extends JsonElement> rows, JsonObject in) {
		int size = intOf(in, "pageSize"), from = size > 0 ? Math.max(intOf(in, "page") - 1, 0) * size : 0;
		JsonArray onPage = new JsonArray();
		for (int k = from; k < rows.size() && (size <= 0 || k < from + size); k++) {
			onPage.add(rows.get(k));
		}
		return reply(0, rows.isEmpty() ? "暂无数据" : "成功", onPage, rows.size());
	}

	static long at(JsonObject row) {
		return row.get("at").getAsLong();
	}

	static int intOf(JsonObject json, String key) {
		try {
			return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsInt() : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String stringOf(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
	}

	/** 请求里的 userId，0 为本人 */
	static int userOr(JsonObject in, int meId) {
		return intOf(in, "userId") == 0 ? meId : intOf(in, "userId");
	}

	/** 同一公司 */
	static boolean sameCompany(JsonObject row, JsonObject me) {
		return intOf(row, "companyId") == intOf(me, "companyId");
	}

	static boolean inList(String csv, int id) {
		for (String entry : csv.split(",")) {
			if (entry.trim().equals(String.valueOf(id))) {
				return true;
			}
		}
		return false;
	}

	static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String key : keys) {
			if (from.has(key)) {
				to.add(key, from.get(key).deepCopy());
			}
		}
	}

	JsonObject set(String list, int id, JsonObject in, String message, String... keys) {
		JsonObject row = store.byId(list, id);
		if (row == null) {
			return fail("记录不存在");
		}
		copy(in, row, keys);
		return ok(message);
	}

	String name(int userId) {
		JsonObject user = store.user(userId);
		return user == null ? "" : stringOf(user, "truename");
	}

	String face(int userId) {
		JsonObject user = store.user(userId);
		return user == null ? "" : stringOf(user, "face");
	}

	JsonObject staff(JsonObject user) {
		JsonObject view = new JsonObject();
		copy(user, view, "id", "username", "face", "truename", "gender");
		view.addProperty("online", backend.online(intOf(user, "id")) ? 1 : 0);
		return view;
	}

	/** 创建者(role 0)拥有全部权限，其他人的权限来自职位 */
	String authGroup(JsonObject user) {
		StringBuilder auths = new StringBuilder();
		if (intOf(user, "role") == 0) {
			for (JsonObject group : store.all("authGroups")) {
				for (JsonElement item : group.getAsJsonArray("items")) {
					auths.append(auths.length() > 0 ? "," : "").append(stringOf(item.getAsJsonObject(), "auth"));
				}
			}
			return auths.toString();
		}
		JsonObject position = store.byId("positions", intOf(user, "position"));
		return position == null ? "" : stringOf(position, "authGroup");
	}

	JsonObject loginInfo(JsonObject user) {
		JsonObject info = new JsonObject();
		copy(user, info, "id", "username", "face", "gender", "email", "mobile", "truename", "department", "position", "superior", "role", "state", "signature", "companyId");
		info.addProperty("authGroup", authGroup(user));
		JsonObject company = store.byId("companies", intOf(user, "companyId"));
		info.addProperty("companyName", stringOf(company, "name"));
		info.addProperty("companyState", intOf(company, "state"));
		info.addProperty("companyPayState", intOf(company, "payState"));
		return info;
	}

	/** 应用发来的密码都是 md5，原样保存 */
	JsonObject newUser(int companyId, String mobile, String md5Pwd, String truename, int role) {
		JsonObject user = new JsonObject();
		user.addProperty("companyId", companyId);
		user.addProperty("username", mobile);
		user.addProperty("mobile", mobile);
		user.addProperty("password", md5Pwd);
		user.addProperty("truename", truename);
		user.addProperty("face", "");
		user.addProperty("gender", 1);
		user.addProperty("email", "");
		user.addProperty("signature", "");
		user.addProperty("department", 0);
		user.addProperty("position", 0);
		user.addProperty("superior", "");
		user.addProperty("role", role);
		user.addProperty("state", 0);
		return store.add("users", user);
	}
}
