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
		int id = intOf(in, "id");
		switch (method) {
		case "noGroup": {
			JsonArray users = new JsonArray();
			for (JsonObject user : store.where("users", user -> sameCompany(user, me) && store.byId("departments", intOf(user, "department")) == null)) {
				users.add(staff(user));
			}
			JsonObject view = new JsonObject();
			view.add("users", users);
			return reply(0, "成功", view, users.size());
		}
		case "getTree": {
			JsonObject view = new JsonObject();
			view.add("deps", tree(me, 0, 1));
			return ok(view);
		}
		case "addDepartment": {
			JsonObject department = new JsonObject();
			department.addProperty("companyId", intOf(me, "companyId"));
			department.addProperty("parentId", intOf(in, "parentId"));
			department.addProperty("name", stringOf(in, "name"));
			return reply(0, "添加成功", new JsonPrimitive(intOf(store.add("departments", department), "id")), 1);
		}
		case "editDepartment":
			return set("departments", id, in, "修改成功", "name");
		case "delDepartment":
			store.remove("departments", department -> intOf(department, "id") == id);
			return ok("删除成功");
		case "getUser": {
			JsonObject user = store.user(id);
			return user == null ? fail("该员工不存在") : ok(details(user));
		}
		case "editStaff":
			return set("users", id, in, "修改成功", "username", "truename", "gender", "mobile", "email", "department", "position", "superior", "signature");
		case "delStaff":
			store.remove("users", user -> intOf(user, "id") == id);
			return ok("删除成功");
		case "resetPwd": {
			JsonObject user = store.user(id);
			if (user == null) {
				return fail("该员工不存在");
			}
			user.addProperty("password", Store.md5(stringOf(user, "mobile")));
			return ok("密码已重置为手机号");
		}
		case "addStaff": {
			JsonArray already = new JsonArray();
			for (JsonElement entry : in.getAsJsonArray("list")) {
				JsonObject person = entry.getAsJsonObject();
				if (store.userByLogin(stringOf(person, "mobile")) != null) {
					already.add(person);
				} else {
					newUser(intOf(me, "companyId"), stringOf(person, "mobile"), Store.md5(stringOf(person, "mobile")), stringOf(person, "truename"), 1);
				}
			}
			return already.size() == 0 ? ok("添加成功") : reply(1, already.size() + "个手机号已是员工，其余已添加", already, already.size());
		}
		case "levelUsers": {
			JsonArray up = new JsonArray(), down = new JsonArray();
			for (JsonObject user : store.all("users")) {
				if (inList(stringOf(me, "superior"), intOf(user, "id"))) {
					up.add(staff(user));
				}
				if (inList(stringOf(user, "superior"), intOf(me, "id"))) {
					down.add(staff(user));
				}
			}
			JsonObject view = new JsonObject();
			view.add("superior", up);
			view.add("subordinate", down);
			return ok(view);
		}
		case "getPositions": {
			JsonArray positions = new JsonArray();
			for (JsonObject position : store.where("positions", position -> sameCompany(position, me))) {
				JsonObject view = new JsonObject();
				copy(position, view, "id", "name");
				view.addProperty("userNum", store.where("users", user -> intOf(user, "position") == intOf(position, "id")).size());
				positions.add(view);
			}
			return list(positions);
		}
		case "addPosition": {
			JsonObject position = new JsonObject();
			position.addProperty("companyId", intOf(me, "companyId"));
			copy(in, position, "name", "authGroup");
			store.add("positions", position);
			return ok("添加成功");
		}
		case "editPosition":
			return set("positions", id, in, "修改成功", "name", "authGroup");
		case "delPosition":
			store.remove("positions", position -> intOf(position, "id") == id);
			return ok("删除成功");
		case "getAuths":
			return ok(store.list("authGroups"));
		case "getPositionAuthRemark": {
			JsonObject position = store.byId("positions", id);
			JsonArray auths = new JsonArray();
			for (JsonObject group : store.all("authGroups")) {
				for (JsonElement item : group.getAsJsonArray("items")) {
					if (position != null && ("," + stringOf(position, "authGroup") + ",").contains("," + stringOf(item.getAsJsonObject(), "auth") + ",")) {
						auths.add(item);
					}
				}
			}
			return list(auths);
		}
		case "addGroup": {
			JsonObject group = new JsonObject();
			group.addProperty("userIds", stringOf(in, "userIds"));
			group.addProperty("groupImg", stringOf(me, "face"));
			StringBuilder names = new StringBuilder();
			for (String member : stringOf(in, "userIds").split(",")) {
				names.append(names.length() > 0 ? "、" : "").append(name(Integer.parseInt(member.trim())));
			}
			group.addProperty("groupName", names.toString());
			store.add("groups", group).addProperty("groupId", String.valueOf(100000 + intOf(group, "id")));
			Chat.members(group);
			return reply(0, "群聊已创建", group(group), 1);
		}
		case "getGroups": {
			JsonArray groups = new JsonArray();
			for (JsonObject group : store.where("groups", group -> inList(stringOf(group, "userIds"), intOf(in, "userId")) && stringOf(group, "groupName").contains(stringOf(in, "key")))) {
				groups.add(group(group));
			}
			return list(groups);
		}
		case "getGroupInfo": {
			JsonObject group = group(stringOf(in, "groupId"));
			return group == null ? fail("群聊不存在") : ok(group(group));
		}
		case "updateGroupName": {
			JsonObject group = group(stringOf(in, "groupId"));
			if (group == null) {
				return fail("群聊不存在");
			}
			group.addProperty("groupName", stringOf(in, "groupName"));
			return ok("修改成功");
		}
		case "addGroupUsers": {
			JsonObject group = group(stringOf(in, "groupId"));
			if (group == null) {
				return fail("群聊不存在");
			}
			for (String member : stringOf(in, "userIds").split(",")) {
				if (!member.trim().isEmpty() && !inList(stringOf(group, "userIds"), Integer.parseInt(member.trim()))) {
					group.addProperty("userIds", stringOf(group, "userIds") + "," + member.trim());
				}
			}
			Chat.members(group);
			return ok("添加成功");
		}
		case "exitGroup": {
			JsonObject group = group(stringOf(in, "groupId"));
			if (group == null) {
				return fail("群聊不存在");
			}
			StringBuilder left = new StringBuilder();
			for (String member : stringOf(group, "userIds").split(",")) {
				if (!member.trim().equals(stringOf(in, "userId"))) {
					left.append(left.length() > 0 ? "," : "").append(member.trim());
				}
			}
			group.addProperty("userIds", left.toString());
			Chat.members(group);
			return ok("已退出群聊");
		}
		case "postNotice": {
			JsonObject notice = new JsonObject();
			notice.addProperty("userId", intOf(me, "id"));
			copy(in, notice, "title", "content");
			store.add("notices", notice);
			List<Integer> colleagues = new ArrayList<>();
			for (JsonObject user : store.where("users", user -> sameCompany(user, me))) {
				colleagues.add(intOf(user, "id"));
			}
			Chat.send(intOf(me, "id"), colleagues, "notice", "notice", stringOf(notice, "title"), stringOf(notice, "title"), String.valueOf(intOf(notice, "id")), stringOf(notice, "content"));
			return ok("发送成功");
		}
		default:
			return null;
		}
	}

	private JsonArray tree(JsonObject me, int parent, int level) {
		JsonArray departments = new JsonArray();
		for (JsonObject department : store.where("departments", department -> sameCompany(department, me) && intOf(department, "parentId") == parent)) {
			JsonObject view = new JsonObject();
			copy(department, view, "id", "name", "parentId");
			view.addProperty("level", level);
			JsonArray users = new JsonArray(), deps = tree(me, intOf(department, "id"), level + 1);
			for (JsonObject user : store.where("users", user -> intOf(user, "department") == intOf(department, "id"))) {
				users.add(staff(user));
			}
			int num = users.size(), on = 0;
			for (JsonElement user : users) {
				on += intOf(user.getAsJsonObject(), "online");
			}
			for (JsonElement child : deps) {
				num += intOf(child.getAsJsonObject(), "userNum");
				on += intOf(child.getAsJsonObject(), "onlineNum");
			}
			view.addProperty("userNum", num);
			view.addProperty("onlineNum", on);
			view.add("users", users);
			view.add("deps", deps);
			departments.add(view);
		}
		return departments;
	}

	private JsonObject details(JsonObject user) {
		JsonObject info = loginInfo(user), department = store.byId("departments", intOf(user, "department")), position = store.byId("positions", intOf(user, "position"));
		info.addProperty("departmentName", department == null ? "" : stringOf(department, "name"));
		info.addProperty("positionName", position == null ? "" : stringOf(position, "name"));
		StringBuilder names = new StringBuilder();
		for (String superior : stringOf(user, "superior").split(",")) {
			if (!superior.trim().isEmpty()) {
				names.append(names.length() > 0 ? "," : "").append(name(Integer.parseInt(superior.trim())));
			}
		}
		info.addProperty("superiorName", names.toString());
		return info;
	}

	private JsonObject group(String groupId) {
		return store.first("groups", group -> stringOf(group, "groupId").equals(groupId));
	}

	private JsonObject group(JsonObject group) {
		JsonObject view = new JsonObject();
		copy(group, view, "groupId", "groupName", "groupImg");
		JsonArray users = new JsonArray();
		for (String member : stringOf(group, "userIds").split(",")) {
			JsonObject user = member.trim().isEmpty() ? null : store.user(Integer.parseInt(member.trim()));
			if (user != null) {
				users.add(staff(user));
			}
		}
		view.add("users", users);
		return view;
	}
}
