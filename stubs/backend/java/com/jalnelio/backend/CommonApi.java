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
			JsonObject user = store.userByLogin(stringOf(in, "username"));
			if (user == null || !pwdOk(user, stringOf(in, "password"))) {
				return fail("用户名或密码错误");
			}
			backend.signIn(user);
			return reply(0, "登录成功", loginInfo(user), 1);
		}
		case "register": {
			if (store.userByLogin(stringOf(in, "mobile")) != null) {
				return fail("该手机号已注册");
			}
			JsonObject company = new JsonObject();
			company.addProperty("name", stringOf(in, "companyName"));
			company.addProperty("fullname", stringOf(in, "companyName"));
			company.addProperty("endTime", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			company.addProperty("payUsers", 10);
			company.addProperty("state", 1);
			company.addProperty("payState", 0);
			store.add("companies", company);
			JsonObject user = newUser(intOf(company, "id"), stringOf(in, "mobile"), stringOf(in, "password"), stringOf(in, "truename"), 0);
			user.addProperty("username", "admin@" + intOf(company, "id"));
			user.addProperty("gender", intOf(in, "gender"));
			return ok("注册成功");
		}
		case "quickRegister": {
			JsonObject user = store.userByLogin(stringOf(in, "mobile"));
			if (user == null) {
				String mobile = stringOf(in, "mobile");
				user = newUser(intOf(store.all("companies").get(0), "id"), mobile, Store.md5(mobile), "体验用户" + mobile.substring(Math.max(0, mobile.length() - 4)), 1);
			}
			backend.signIn(user);
			return reply(0, "登录成功", loginInfo(user), 1);
		}
		case "checkForgetMobile":
			return store.userByLogin(stringOf(in, "mobile")) == null ? fail("该手机号未注册") : ok("验证通过");
		case "forgetPwd": {
			JsonObject user = store.userByLogin(stringOf(in, "mobile"));
			if (user == null) {
				return fail("该手机号未注册");
			}
			user.addProperty("password", stringOf(in, "newPwd"));
			return ok("密码重置成功");
		}
		case "changePwd":
			if (!pwdOk(me, stringOf(in, "oldPwd"))) {
				return fail("原密码错误");
			}
			me.addProperty("password", stringOf(in, "newPwd"));
			return ok("密码修改成功");
		case "logout":
			backend.signOut();
			return ok("退出成功");
		case "getUserInfo":
			return ok(loginInfo(me));
		case "editUserFace":
			me.addProperty("face", stringOf(in, "face"));
			return ok("头像修改成功");
		case "getCompany": {
			JsonObject company = store.byId("companies", intOf(in, "id")), view = new JsonObject();
			if (company == null) {
				return fail("单位不存在");
			}
			copy(company, view, "id", "logo", "name", "fullname", "city", "cityName", "tel", "fax", "address", "website");
			return ok(view);
		}
		case "editCompany":
			copy(in, store.byId("companies", intOf(me, "companyId")), "logo", "name", "fullname", "city", "cityName", "tel", "fax", "address", "website");
			return ok("保存成功");
		case "getCompanyPay": {
			JsonObject company = store.byId("companies", intOf(in, "id")), view = new JsonObject();
			if (company == null) {
				return fail("单位不存在");
			}
			copy(company, view, "endTime", "payUsers");
			view.addProperty("curUsers", store.where("users", user -> intOf(user, "companyId") == intOf(company, "id")).size());
			return ok(view);
		}
		case "getCity": {
			JsonArray cities = new JsonArray();
			for (JsonObject city : store.where("cities", city -> intOf(city, "parentId") == intOf(in, "parentId"))) {
				cities.add(city);
			}
			return list(cities);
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
		JsonObject row = in.deepCopy();
		if (me != null) {
			row.addProperty("userId", intOf(me, "id"));
		}
		store.add(list, row);
		return ok(message);
	}

	private static boolean pwdOk(JsonObject user, String md5Pwd) {
		return stringOf(user, "password").equalsIgnoreCase(md5Pwd);
	}
}
