// Stand-in for the app's backend, written for this project from the app's calls: contacts/* and message/* (groups, notices).
package com.jalnelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class ContactsApi extends Api {
	ContactsApi(Backend backend) {
		super(backend);
	}

	@Override
	JsonObject call(String method, JsonObject in, JsonObject me) {
		int id = i(in, "id");
		switch (method) {
		case "noGroup": {
			JsonArray a = new JsonArray();
			for (JsonObject u : store.where("users", u -> co(u, me) && store.byId("departments", i(u, "department")) == null)) {
				a.add(staff(u));
			}
			JsonObject o = new JsonObject();
			o.add("users", a);
			return reply(0, "成功", o, a.size());
		}
		case "getTree": {
			JsonObject o = new JsonObject();
			o.add("deps", tree(me, 0, 1));
			return ok(o);
		}
		case "addDepartment": {
			JsonObject d = new JsonObject();
			d.addProperty("companyId", i(me, "companyId"));
			d.addProperty("parentId", i(in, "parentId"));
			d.addProperty("name", s(in, "name"));
			return reply(0, "添加成功", new JsonPrimitive(i(store.add("departments", d), "id")), 1);
		}
		case "editDepartment":
			return set("departments", id, in, "修改成功", "name");
		case "delDepartment":
			store.remove("departments", d -> i(d, "id") == id);
			return ok("删除成功");
		case "getUser": {
			JsonObject u = store.user(id);
			return u == null ? fail("该员工不存在") : ok(details(u));
		}
		case "editStaff":
			return set("users", id, in, "修改成功", "username", "truename", "gender", "mobile", "email", "department", "position", "superior", "signature");
		case "delStaff":
			store.remove("users", u -> i(u, "id") == id);
			return ok("删除成功");
		case "resetPwd": {
			JsonObject u = store.user(id);
			if (u == null) {
				return fail("该员工不存在");
			}
			u.addProperty("password", Store.md5(s(u, "mobile")));
			return ok("密码已重置为手机号");
		}
		case "addStaff": {
			JsonArray already = new JsonArray();
			for (JsonElement e : in.getAsJsonArray("list")) {
				JsonObject p = e.getAsJsonObject();
				if (store.userByLogin(s(p, "mobile")) != null) {
					already.add(p);
				} else {
					newUser(i(me, "companyId"), s(p, "mobile"), Store.md5(s(p, "mobile")), s(p, "truename"), 1);
				}
			}
			return already.size() == 0 ? ok("添加成功") : reply(1, already.size() + "个手机号已是员工，其余已添加", already, already.size());
		}
		case "levelUsers": {
			JsonArray up = new JsonArray(), down = new JsonArray();
			for (JsonObject u : store.all("users")) {
				if (inList(s(me, "superior"), i(u, "id"))) {
					up.add(staff(u));
				}
				if (inList(s(u, "superior"), i(me, "id"))) {
					down.add(staff(u));
				}
			}
			JsonObject o = new JsonObject();
			o.add("superior", up);
			o.add("subordinate", down);
			return ok(o);
		}
		case "getPositions": {
			JsonArray a = new JsonArray();
			for (JsonObject p : store.where("positions", p -> co(p, me))) {
				JsonObject o = new JsonObject();
				copy(p, o, "id", "name");
				o.addProperty("userNum", store.where("users", u -> i(u, "position") == i(p, "id")).size());
				a.add(o);
			}
			return list(a);
		}
		case "addPosition": {
			JsonObject p = new JsonObject();
			p.addProperty("companyId", i(me, "companyId"));
			copy(in, p, "name", "authGroup");
			store.add("positions", p);
			return ok("添加成功");
		}
		case "editPosition":
			return set("positions", id, in, "修改成功", "name", "authGroup");
		case "delPosition":
			store.remove("positions", p -> i(p, "id") == id);
			return ok("删除成功");
		case "getAuths":
			return ok(store.list("authGroups"));
		case "getPositionAuthRemark": {
			JsonObject p = store.byId("positions", id);
			JsonArray a = new JsonArray();
			for (JsonObject g : store.all("authGroups")) {
				for (JsonElement e : g.getAsJsonArray("items")) {
					if (p != null && ("," + s(p, "authGroup") + ",").contains("," + s(e.getAsJsonObject(), "auth") + ",")) {
						a.add(e);
					}
				}
			}
			return list(a);
		}
		case "addGroup": {
			JsonObject g = new JsonObject();
			g.addProperty("userIds", s(in, "userIds"));
			g.addProperty("groupImg", s(me, "face"));
			StringBuilder n = new StringBuilder();
			for (String u : s(in, "userIds").split(",")) {
				n.append(n.length() > 0 ? "、" : "").append(name(Integer.parseInt(u.trim())));
			}
			g.addProperty("groupName", n.toString());
			store.add("groups", g).addProperty("groupId", String.valueOf(100000 + i(g, "id")));
			Chat.members(g);
			return reply(0, "群聊已创建", group(g), 1);
		}
		case "getGroups": {
			JsonArray a = new JsonArray();
			for (JsonObject g : store.where("groups", g -> inList(s(g, "userIds"), i(in, "userId")) && s(g, "groupName").contains(s(in, "key")))) {
				a.add(group(g));
			}
			return list(a);
		}
		case "getGroupInfo": {
			JsonObject g = group(s(in, "groupId"));
			return g == null ? fail("群聊不存在") : ok(group(g));
		}
		case "updateGroupName": {
			JsonObject g = group(s(in, "groupId"));
			if (g == null) {
				return fail("群聊不存在");
			}
			g.addProperty("groupName", s(in, "groupName"));
			return ok("修改成功");
		}
		case "addGroupUsers": {
			JsonObject g = group(s(in, "groupId"));
			if (g == null) {
				return fail("群聊不存在");
			}
			for (String u : s(in, "userIds").split(",")) {
				if (!u.trim().isEmpty() && !inList(s(g, "userIds"), Integer.parseInt(u.trim()))) {
					g.addProperty("userIds", s(g, "userIds") + "," + u.trim());
				}
			}
			Chat.members(g);
			return ok("添加成功");
		}
		case "exitGroup": {
			JsonObject g = group(s(in, "groupId"));
			if (g == null) {
				return fail("群聊不存在");
			}
			StringBuilder left = new StringBuilder();
			for (String u : s(g, "userIds").split(",")) {
				if (!u.trim().equals(s(in, "userId"))) {
					left.append(left.length() > 0 ? "," : "").append(u.trim());
				}
			}
			g.addProperty("userIds", left.toString());
			Chat.members(g);
			return ok("已退出群聊");
		}
		case "postNotice": {
			JsonObject n = new JsonObject();
			n.addProperty("userId", i(me, "id"));
			copy(in, n, "title", "content");
			store.add("notices", n);
			List<Integer> colleagues = new ArrayList<>();
			for (JsonObject u : store.where("users", u -> co(u, me))) {
				colleagues.add(i(u, "id"));
			}
			Chat.send(i(me, "id"), colleagues, "notice", "notice", s(n, "title"), s(n, "title"), String.valueOf(i(n, "id")), s(n, "content"));
			return ok("发送成功");
		}
		default:
			return null;
		}
	}

	private JsonArray tree(JsonObject me, int parent, int level) {
		JsonArray a = new JsonArray();
		for (JsonObject d : store.where("departments", d -> co(d, me) && i(d, "parentId") == parent)) {
			JsonObject o = new JsonObject();
			copy(d, o, "id", "name", "parentId");
			o.addProperty("level", level);
			JsonArray users = new JsonArray(), deps = tree(me, i(d, "id"), level + 1);
			for (JsonObject u : store.where("users", u -> i(u, "department") == i(d, "id"))) {
				users.add(staff(u));
			}
			int num = users.size(), on = 0;
			for (JsonElement u : users) {
				on += i(u.getAsJsonObject(), "online");
			}
			for (JsonElement x : deps) {
				num += i(x.getAsJsonObject(), "userNum");
				on += i(x.getAsJsonObject(), "onlineNum");
			}
			o.addProperty("userNum", num);
			o.addProperty("onlineNum", on);
			o.add("users", users);
			o.add("deps", deps);
			a.add(o);
		}
		return a;
	}

	private JsonObject details(JsonObject u) {
		JsonObject o = loginInfo(u), d = store.byId("departments", i(u, "department")), p = store.byId("positions", i(u, "position"));
		o.addProperty("departmentName", d == null ? "" : s(d, "name"));
		o.addProperty("positionName", p == null ? "" : s(p, "name"));
		StringBuilder n = new StringBuilder();
		for (String x : s(u, "superior").split(",")) {
			if (!x.trim().isEmpty()) {
				n.append(n.length() > 0 ? "," : "").append(name(Integer.parseInt(x.trim())));
			}
		}
		o.addProperty("superiorName", n.toString());
		return o;
	}

	private JsonObject group(String groupId) {
		return store.first("groups", g -> s(g, "groupId").equals(groupId));
	}

	private JsonObject group(JsonObject g) {
		JsonObject o = new JsonObject();
		copy(g, o, "groupId", "groupName", "groupImg");
		JsonArray users = new JsonArray();
		for (String x : s(g, "userIds").split(",")) {
			JsonObject u = x.trim().isEmpty() ? null : store.user(Integer.parseInt(x.trim()));
			if (u != null) {
				users.add(staff(u));
			}
		}
		o.add("users", users);
		return o;
	}
}
