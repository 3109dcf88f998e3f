// Stand-in for the app's backend, written for this project from the app's calls: common/* (account, company, city, feedback).
package com.jalnelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class CommonApi extends Api {
	CommonApi(Backend backend) {
		super(backend);
	}

	@Override
	JsonObject call(String method, JsonObject in, JsonObject me) {
		switch (method) {
		case "login": {
			JsonObject u = store.userByLogin(s(in, "username"));
			if (u == null || !pwdOk(u, s(in, "password"))) {
				return fail("用户名或密码错误");
			}
			backend.signIn(u);
			return reply(0, "登录成功", loginInfo(u), 1);
		}
		case "register": {
			if (store.userByLogin(s(in, "mobile")) != null) {
				return fail("该手机号已注册");
			}
			JsonObject c = new JsonObject();
			c.addProperty("name", s(in, "companyName"));
			c.addProperty("fullname", s(in, "companyName"));
			c.addProperty("endTime", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			c.addProperty("payUsers", 10);
			c.addProperty("state", 1);
			c.addProperty("payState", 0);
			store.add("companies", c);
			JsonObject u = newUser(i(c, "id"), s(in, "mobile"), s(in, "password"), s(in, "truename"), 0);
			u.addProperty("username", "admin@" + i(c, "id"));
			u.addProperty("gender", i(in, "gender"));
			return ok("注册成功");
		}
		case "quickRegister": {
			JsonObject u = store.userByLogin(s(in, "mobile"));
			if (u == null) {
				String m = s(in, "mobile");
				u = newUser(i(store.all("companies").get(0), "id"), m, Store.md5(m), "体验用户" + m.substring(Math.max(0, m.length() - 4)), 1);
			}
			backend.signIn(u);
			return reply(0, "登录成功", loginInfo(u), 1);
		}
		case "checkForgetMobile":
			return store.userByLogin(s(in, "mobile")) == null ? fail("该手机号未注册") : ok("验证通过");
		case "forgetPwd": {
			JsonObject u = store.userByLogin(s(in, "mobile"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			u.addProperty("password", s(in, "newPwd"));
			return ok("密码重置成功");
		}
		case "changePwd":
			if (!pwdOk(me, s(in, "oldPwd"))) {
				return fail("原密码错误");
			}
			me.addProperty("password", s(in, "newPwd"));
			return ok("密码修改成功");
		case "logout":
			backend.signOut();
			return ok("退出成功");
		case "getUserInfo":
			return ok(loginInfo(me));
		case "editUserFace":
			me.addProperty("face", s(in, "face"));
			return ok("头像修改成功");
		case "getCompany": {
			JsonObject c = store.byId("companies", i(in, "id")), o = new JsonObject();
			if (c == null) {
				return fail("单位不存在");
			}
			copy(c, o, "id", "logo", "name", "fullname", "city", "cityName", "tel", "fax", "address", "website");
			return ok(o);
		}
		case "editCompany":
			copy(in, store.byId("companies", i(me, "companyId")), "logo", "name", "fullname", "city", "cityName", "tel", "fax", "address", "website");
			return ok("保存成功");
		case "getCompanyPay": {
			JsonObject c = store.byId("companies", i(in, "id")), o = new JsonObject();
			if (c == null) {
				return fail("单位不存在");
			}
			copy(c, o, "endTime", "payUsers");
			o.addProperty("curUsers", store.where("users", u -> i(u, "companyId") == i(c, "id")).size());
			return ok(o);
		}
		case "getCity": {
			JsonArray a = new JsonArray();
			for (JsonObject c : store.where("cities", c -> i(c, "parentId") == i(in, "parentId"))) {
				a.add(c);
			}
			return list(a);
		}
		case "userback":
			return keep("feedbacks", in, me, "感谢您的反馈");
		case "install":
			return keep("installs", in, me, "成功");
		case "exception":
			return keep("exceptions", in, me, "成功");
		default:
			return null;
		}
	}

	private JsonObject keep(String list, JsonObject in, JsonObject me, String message) {
		JsonObject o = in.deepCopy();
		if (me != null) {
			o.addProperty("userId", i(me, "id"));
		}
		store.add(list, o);
		return ok(message);
	}

	private static boolean pwdOk(JsonObject u, String md5Pwd) {
		return s(u, "password").equalsIgnoreCase(md5Pwd);
	}
}
