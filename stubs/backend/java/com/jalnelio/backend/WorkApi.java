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
		int id = intOf(in, "id"), meId = intOf(me, "id"), userId = userOr(in, meId);
		switch (method) {
		// 计划
		case "addPlan": {
			JsonObject plan = new JsonObject();
			plan.addProperty("userId", meId);
			copy(in, plan, "title", "startDate", "endDate", "planType");
			plan.addProperty("state", 0);
			plan.addProperty("content", "");
			plan.addProperty("remark", "");
			plan.addProperty("customerIds", "");
			JsonObject view = new JsonObject();
			view.addProperty("id", intOf(store.add("plans", plan), "id"));
			return reply(0, "添加成功", view, 1);
		}
		case "editPlan":
			return set("plans", id, in, "保存成功", "title", "content", "customerIds", "remark");
		case "editPlanState":
			return set("plans", id, in, intOf(in, "state") == 1 ? "计划已完成" : "计划已重新开始", "state");
		case "delPlan":
			store.remove("plans", plan -> intOf(plan, "id") == id);
			return ok("删除成功");
		case "getList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject plan : store.where("plans", plan -> intOf(plan, "userId") == userId && intOf(plan, "state") == intOf(in, "state") && intOf(plan, "planType") == intOf(in, "planType"))) {
				JsonObject row = new JsonObject();
				copy(plan, row, "id", "title", "startDate", "endDate", "planType");
				rows.add(row);
			}
			return page(rows, in);
		}
		case "getPlan": {
			JsonObject plan = store.byId("plans", id);
			if (plan == null) {
				return fail("计划不存在");
			}
			JsonObject view = new JsonObject();
			copy(plan, view, "id", "title", "content", "remark", "state", "startDate", "endDate", "planType");
			JsonArray customers = new JsonArray();
			for (String customerId : stringOf(plan, "customerIds").split(",")) {
				JsonObject customer = customerId.trim().isEmpty() ? null : store.byId("customers", Integer.parseInt(customerId.trim()));
				if (customer != null) {
					customers.add(CrmApi.client(customer));
				}
			}
			view.add("customer", customers);
			return ok(view);
		}
		// 日志
		case "addDaily": {
			JsonObject daily = new JsonObject();
			daily.addProperty("userId", meId);
			copy(in, daily, "title", "content", "openState", "openUsers");
			store.add("dailies", daily);
			// 公开范围 openState：0 全公司，1 写的人的上级，2 选定的人
			List<Integer> readers = new ArrayList<>();
			int open = intOf(daily, "openState");
			for (JsonObject user : store.where("users", user -> sameCompany(user, me) && (open == 0 || inList(open == 1 ? stringOf(me, "superior") : stringOf(daily, "openUsers"), intOf(user, "id"))))) {
				readers.add(intOf(user, "id"));
			}
			Chat.send(meId, readers, "daily", "daily_recive", stringOf(daily, "title"), name(meId) + "提交了工作日志", target(daily), stringOf(daily, "content"));
			return ok("日志已提交");
		}
		case "getDaily": {
			LocalDate day = day(stringOf(in, "sendDate"));
			List<JsonObject> dailies = store.where("dailies", daily -> intOf(daily, "userId") == userId && Store.date(at(daily)).equals(day));
			if (dailies.isEmpty()) {
				return ok("该日没有日志");
			}
			JsonObject daily = dailies.get(dailies.size() - 1), view = new JsonObject();
			copy(daily, view, "id", "title", "content");
			view.addProperty("userName", name(userId));
			view.addProperty("createDate", Store.time(at(daily), "yyyy-MM-dd HH:mm"));
			return reply(0, "成功", view, 1);
		}
		case "getDailyStates": {
			TreeSet<String> days = new TreeSet<>();
			for (JsonObject daily : store.where("dailies", daily -> intOf(daily, "userId") == userId)) {
				days.add(Store.time(at(daily), "yyyy-MM-dd"));
			}
			JsonArray inMonth = new JsonArray();
			for (String day : days) {
				if (day.startsWith(stringOf(in, "sendMonth"))) {
					inMonth.add(day);
				}
			}
			return list(inMonth);
		}
		case "getReplys": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject reply : store.where("dailyReplys", reply -> intOf(reply, "dailyId") == intOf(in, "dailyId"))) {
				JsonObject row = new JsonObject();
				copy(reply, row, "id", "userId", "content", "rUserId");
				row.addProperty("myTrueName", name(intOf(reply, "userId")));
				row.addProperty("myFace", face(intOf(reply, "userId")));
				row.addProperty("rTrueName", name(intOf(reply, "rUserId")));
				row.addProperty("createDate", Store.time(at(reply), "yyyy-MM-dd HH:mm"));
				rows.add(row);
			}
			return page(rows, in);
		}
		case "addReply": {
			JsonObject daily = store.byId("dailies", intOf(in, "dailyId"));
			if (daily == null) {
				return fail("日志不存在");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("userId", meId);
			copy(in, reply, "dailyId", "content", "rUserId");
			store.add("dailyReplys", reply);
			Chat.send(meId, Arrays.asList(intOf(daily, "userId")), "daily", "daily_reply", stringOf(daily, "title"), name(meId) + "回复了你的日志", target(daily), stringOf(in, "content"));
			return ok("回复成功");
		}
		case "delReply":
			store.remove("dailyReplys", reply -> intOf(reply, "id") == id);
			return ok("删除成功");
		case "delDaily":
			store.remove("dailies", daily -> intOf(daily, "id") == id);
			store.remove("dailyReplys", reply -> intOf(reply, "dailyId") == id);
			return ok("删除成功");
		// 考勤
		case "checkIn": {
			JsonObject check = new JsonObject();
			check.addProperty("userId", meId);
			check.addProperty("checkType", intOf(in, "time"));
			copy(in, check, "mapCity", "mapAddress", "mapXY");
			store.add("checkins", check);
			return ok(new String[] { "签到成功", "签退成功", "定位成功" }[Math.min(Math.max(intOf(in, "time"), 0), 2)]);
		}
		case "getCheckState": {
			JsonObject view = new JsonObject();
			view.addProperty("checkIn", checks(meId, LocalDate.now(), 0).isEmpty() ? 0 : 1);
			view.addProperty("checkOut", checks(meId, LocalDate.now(), 1).isEmpty() ? 0 : 1);
			return ok(view);
		}
		case "getCheckToday":
			return ok(checkDay(userId, LocalDate.now()));
		case "getCheckHistory": {
			TreeSet<LocalDate> days = new TreeSet<>();
			for (JsonObject check : checks(userId, null, -1)) {
				days.add(Store.date(at(check)));
			}
			List<JsonObject> rows = new ArrayList<>();
			for (LocalDate day : days.descendingSet()) {
				rows.add(checkDay(userId, day));
			}
			return page(rows, in);
		}
		default:
			return null;
		}
	}

	/** 系统消息打开的日志：写的人@日期 */
	private static String target(JsonObject daily) {
		return intOf(daily, "userId") + "@" + Store.time(at(daily), "yyyy-MM-dd");
	}

	/** 接受 "2024-3-7" 与 "2024-03-07" */
	private static LocalDate day(String ymd) {
		String[] parts = ymd.split("-");
		try {
			return LocalDate.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private List<JsonObject> checks(int userId, LocalDate day, int type) {
		return store.where("checkins", check -> intOf(check, "userId") == userId && (day == null || Store.date(at(check)).equals(day)) && (type < 0 || intOf(check, "checkType") == type));
	}

	private JsonObject checkDay(int userId, LocalDate day) {
		JsonArray items = new JsonArray();
		for (JsonObject check : checks(userId, day, -1)) {
			JsonObject item = new JsonObject();
			copy(check, item, "checkType", "mapAddress");
			item.addProperty("checkTime", Store.time(at(check), "HH:mm"));
			items.add(item);
		}
		JsonObject view = new JsonObject();
		view.addProperty("checkDate", day.toString());
		view.add("checkItem", items);
		return view;
	}
}
