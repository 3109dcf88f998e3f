// Stand-in for the app's backend, written for this project from the app's calls: planning/*, daily/*, attendance/*.
package com.jalnelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

class WorkApi extends Api {
	WorkApi(Backend backend) {
		super(backend);
	}

	@Override
	JsonObject call(String method, JsonObject in, JsonObject me) {
		int id = i(in, "id"), meId = i(me, "id"), userId = userOr(in, meId);
		switch (method) {
		// 计划
		case "addPlan": {
			JsonObject p = new JsonObject();
			p.addProperty("userId", meId);
			copy(in, p, "title", "startDate", "endDate", "planType");
			p.addProperty("state", 0);
			p.addProperty("content", "");
			p.addProperty("remark", "");
			p.addProperty("customerIds", "");
			JsonObject o = new JsonObject();
			o.addProperty("id", i(store.add("plans", p), "id"));
			return reply(0, "添加成功", o, 1);
		}
		case "editPlan":
			return set("plans", id, in, "保存成功", "title", "content", "customerIds", "remark");
		case "editPlanState":
			return set("plans", id, in, i(in, "state") == 1 ? "计划已完成" : "计划已重新开始", "state");
		case "delPlan":
			store.remove("plans", p -> i(p, "id") == id);
			return ok("删除成功");
		case "getList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject p : store.where("plans", p -> i(p, "userId") == userId && i(p, "state") == i(in, "state") && i(p, "planType") == i(in, "planType"))) {
				JsonObject o = new JsonObject();
				copy(p, o, "id", "title", "startDate", "endDate", "planType");
				rows.add(o);
			}
			return page(rows, in);
		}
		case "getPlan": {
			JsonObject p = store.byId("plans", id);
			if (p == null) {
				return fail("计划不存在");
			}
			JsonObject o = new JsonObject();
			copy(p, o, "id", "title", "content", "remark", "state", "startDate", "endDate", "planType");
			JsonArray a = new JsonArray();
			for (String c : s(p, "customerIds").split(",")) {
				JsonObject x = c.trim().isEmpty() ? null : store.byId("customers", Integer.parseInt(c.trim()));
				if (x != null) {
					a.add(CrmApi.client(x));
				}
			}
			o.add("customer", a);
			return ok(o);
		}
		// 日志
		case "addDaily": {
			JsonObject d = new JsonObject();
			d.addProperty("userId", meId);
			copy(in, d, "title", "content", "openState", "openUsers");
			store.add("dailies", d);
			// 公开范围 openState：0 全公司，1 写的人的上级，2 选定的人
			List<Integer> readers = new ArrayList<>();
			int open = i(d, "openState");
			for (JsonObject u : store.where("users", u -> co(u, me) && (open == 0 || inList(open == 1 ? s(me, "superior") : s(d, "openUsers"), i(u, "id"))))) {
				readers.add(i(u, "id"));
			}
			Chat.send(meId, readers, "daily", "daily_recive", s(d, "title"), name(meId) + "提交了工作日志", target(d), s(d, "content"));
			return ok("日志已提交");
		}
		case "getDaily": {
			LocalDate day = day(s(in, "sendDate"));
			List<JsonObject> r = store.where("dailies", d -> i(d, "userId") == userId && Store.date(at(d)).equals(day));
			if (r.isEmpty()) {
				return ok("该日没有日志");
			}
			JsonObject d = r.get(r.size() - 1), o = new JsonObject();
			copy(d, o, "id", "title", "content");
			o.addProperty("userName", name(userId));
			o.addProperty("createDate", Store.time(at(d), "yyyy-MM-dd HH:mm"));
			return reply(0, "成功", o, 1);
		}
		case "getDailyStates": {
			TreeSet<String> days = new TreeSet<>();
			for (JsonObject d : store.where("dailies", d -> i(d, "userId") == userId)) {
				days.add(Store.time(at(d), "yyyy-MM-dd"));
			}
			JsonArray a = new JsonArray();
			for (String d : days) {
				if (d.startsWith(s(in, "sendMonth"))) {
					a.add(d);
				}
			}
			return list(a);
		}
		case "getReplys": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : store.where("dailyReplys", r -> i(r, "dailyId") == i(in, "dailyId"))) {
				JsonObject o = new JsonObject();
				copy(r, o, "id", "userId", "content", "rUserId");
				o.addProperty("myTrueName", name(i(r, "userId")));
				o.addProperty("myFace", face(i(r, "userId")));
				o.addProperty("rTrueName", name(i(r, "rUserId")));
				o.addProperty("createDate", Store.time(at(r), "yyyy-MM-dd HH:mm"));
				rows.add(o);
			}
			return page(rows, in);
		}
		case "addReply": {
			JsonObject daily = store.byId("dailies", i(in, "dailyId"));
			if (daily == null) {
				return fail("日志不存在");
			}
			JsonObject r = new JsonObject();
			r.addProperty("userId", meId);
			copy(in, r, "dailyId", "content", "rUserId");
			store.add("dailyReplys", r);
			Chat.send(meId, Arrays.asList(i(daily, "userId")), "daily", "daily_reply", s(daily, "title"), name(meId) + "回复了你的日志", target(daily), s(in, "content"));
			return ok("回复成功");
		}
		case "delReply":
			store.remove("dailyReplys", r -> i(r, "id") == id);
			return ok("删除成功");
		case "delDaily":
			store.remove("dailies", d -> i(d, "id") == id);
			store.remove("dailyReplys", r -> i(r, "dailyId") == id);
			return ok("删除成功");
		// 考勤
		case "checkIn": {
			JsonObject c = new JsonObject();
			c.addProperty("userId", meId);
			c.addProperty("checkType", i(in, "time"));
			copy(in, c, "mapCity", "mapAddress", "mapXY");
			store.add("checkins", c);
			return ok(new String[] { "签到成功", "签退成功", "定位成功" }[Math.min(Math.max(i(in, "time"), 0), 2)]);
		}
		case "getCheckState": {
			JsonObject o = new JsonObject();
			o.addProperty("checkIn", checks(meId, LocalDate.now(), 0).isEmpty() ? 0 : 1);
			o.addProperty("checkOut", checks(meId, LocalDate.now(), 1).isEmpty() ? 0 : 1);
			return ok(o);
		}
		case "getCheckToday":
			return ok(checkDay(userId, LocalDate.now()));
		case "getCheckHistory": {
			TreeSet<LocalDate> days = new TreeSet<>();
			for (JsonObject c : checks(userId, null, -1)) {
				days.add(Store.date(at(c)));
			}
			List<JsonObject> rows = new ArrayList<>();
			for (LocalDate d : days.descendingSet()) {
				rows.add(checkDay(userId, d));
			}
			return page(rows, in);
		}
		default:
			return null;
		}
	}

	/** 系统消息打开的日志：写的人@日期 */
	private static String target(JsonObject daily) {
		return i(daily, "userId") + "@" + Store.time(at(daily), "yyyy-MM-dd");
	}

	/** 接受 "2024-3-7" 与 "2024-03-07" */
	private static LocalDate day(String ymd) {
		String[] p = ymd.split("-");
		try {
			return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private List<JsonObject> checks(int userId, LocalDate day, int type) {
		return store.where("checkins", c -> i(c, "userId") == userId && (day == null || Store.date(at(c)).equals(day)) && (type < 0 || i(c, "checkType") == type));
	}

	private JsonObject checkDay(int userId, LocalDate day) {
		JsonArray items = new JsonArray();
		for (JsonObject c : checks(userId, day, -1)) {
			JsonObject o = new JsonObject();
			copy(c, o, "checkType", "mapAddress");
			o.addProperty("checkTime", Store.time(at(c), "HH:mm"));
			items.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("checkDate", day.toString());
		o.add("checkItem", items);
		return o;
	}
}
