// Stand-in for the app's backend, written for this project from the app's calls: trend/* (work circle, likes, replies, collections).
package com.jalnelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TrendApi extends Api {
	TrendApi(Backend backend) {
		super(backend);
	}

	@Override
	JsonObject call(String method, JsonObject in, JsonObject me) {
		int id = intOf(in, "id"), meId = intOf(me, "id"), userId = userOr(in, meId);
		switch (method) {
		case "getList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject trend : trends(me, -1)) {
				rows.add(main(trend, meId));
			}
			return page(rows, in);
		}
		case "getUserList": {
			// 按天分组，分页与 totalCount 都以天为单位
			Map<LocalDate, JsonArray> days = new LinkedHashMap<>();
			for (JsonObject trend : trends(me, userId)) {
				days.computeIfAbsent(Store.date(at(trend)), date -> new JsonArray()).add(brief(trend));
			}
			List<JsonObject> rows = new ArrayList<>();
			for (Map.Entry<LocalDate, JsonArray> entry : days.entrySet()) {
				JsonObject row = new JsonObject();
				LocalDate day = entry.getKey();
				row.addProperty("postTime", day.equals(LocalDate.now()) ? "今天" : day.equals(LocalDate.now().minusDays(1)) ? "昨天" : String.format("%02d %d月", day.getDayOfMonth(), day.getMonthValue()));
				row.add("trend", entry.getValue());
				rows.add(row);
			}
			return page(rows, in);
		}
		case "getTrend": {
			JsonObject trend = store.byId("trends", id);
			if (trend == null || !visible(trend, me)) {
				return fail("该动态已删除");
			}
			JsonObject view = head(trend, meId);
			JsonArray praises = new JsonArray(), replys = new JsonArray();
			for (JsonObject praise : store.where("praises", praise -> intOf(praise, "trendId") == id)) {
				JsonObject row = praiseView(praise);
				row.addProperty("face", face(intOf(praise, "userId")));
				praises.add(row);
			}
			for (JsonObject reply : store.where("trendReplys", reply -> intOf(reply, "trendId") == id)) {
				JsonObject row = replyView(reply);
				row.addProperty("face", face(intOf(reply, "userId")));
				row.addProperty("createTime", Store.time(at(reply), "MM-dd HH:mm"));
				row.addProperty("createDate", at(reply));
				replys.add(row);
			}
			view.add("praises", praises);
			view.add("replys", replys);
			return ok(view);
		}
		case "addTrend": {
			JsonObject trend = new JsonObject();
			trend.addProperty("userId", meId);
			trend.addProperty("companyId", intOf(me, "companyId"));
			copy(in, trend, "content", "pics", "type", "video", "openState", "openUsers", "remindUsers", "showMap", "mapXY", "mapAddress");
			store.add("trends", trend);
			return ok("发布成功");
		}
		case "delTrend":
			store.remove("trends", trend -> intOf(trend, "id") == id && intOf(trend, "userId") == meId);
			return ok("删除成功");
		case "addReply": {
			if (store.byId("trends", intOf(in, "trendId")) == null) {
				return fail("该动态已删除");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("userId", meId);
			copy(in, reply, "trendId", "content", "rUserId");
			Chat.send(meId, Arrays.asList(owner(intOf(in, "trendId")), intOf(in, "rUserId")), "trend", "trend_reply", "工作圈", name(meId) + "评论了动态", String.valueOf(meId), stringOf(in, "content"));
			return reply(0, "评论成功", new JsonPrimitive(intOf(store.add("trendReplys", reply), "id")), 1);
		}
		case "delReply":
			store.remove("trendReplys", reply -> intOf(reply, "id") == id && intOf(reply, "userId") == meId);
			return ok("删除成功");
		case "addPraise": {
			if (store.byId("trends", id) == null) {
				return fail("该动态已删除");
			}
			if (store.where("praises", praise -> intOf(praise, "trendId") == id && intOf(praise, "userId") == meId).isEmpty()) {
				JsonObject praise = new JsonObject();
				praise.addProperty("trendId", id);
				praise.addProperty("userId", meId);
				store.add("praises", praise);
				Chat.send(meId, Arrays.asList(owner(id)), "trend", "trend_praise", "工作圈", name(meId) + "赞了你的动态", String.valueOf(meId), name(meId) + "赞了你的动态");
			}
			return ok("点赞成功");
		}
		case "delPraise":
			store.remove("praises", praise -> intOf(praise, "trendId") == id && intOf(praise, "userId") == meId);
			return ok("已取消点赞");
		case "getMsgList": {
			// 别人对我的动态的点赞、评论，以及回复我的评论
			List<JsonObject> events = new ArrayList<>();
			for (JsonObject praise : store.where("praises", praise -> intOf(praise, "userId") != meId && owner(intOf(praise, "trendId")) == meId)) {
				events.add(praise);
			}
			for (JsonObject reply : store.where("trendReplys", reply -> intOf(reply, "userId") != meId && (owner(intOf(reply, "trendId")) == meId || intOf(reply, "rUserId") == meId && owner(intOf(reply, "trendId")) > 0))) {
				events.add(reply);
			}
			events.sort((one, other) -> Long.compare(at(other), at(one)));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject event : events) {
				JsonObject row = brief(store.byId("trends", intOf(event, "trendId")));
				row.addProperty("rUserFace", face(intOf(event, "userId")));
				row.addProperty("rUserName", name(intOf(event, "userId")));
				row.addProperty("rContent", stringOf(event, "content"));
				row.addProperty("createTime", Store.time(at(event), "MM-dd HH:mm"));
				rows.add(row);
			}
			return page(rows, in);
		}
		case "addCollect": {
			JsonObject collect = new JsonObject();
			collect.addProperty("userId", meId);
			copy(in, collect, "tUserId", "content", "type", "url");
			store.add("collects", collect);
			return ok("收藏成功");
		}
		case "getCollectList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject collect : store.where("collects", collect -> intOf(collect, "userId") == userId)) {
				JsonObject row = new JsonObject();
				copy(collect, row, "id", "tUserId", "content", "url", "type");
				row.addProperty("tFace", face(intOf(collect, "tUserId")));
				row.addProperty("tUserName", name(intOf(collect, "tUserId")));
				row.addProperty("createTime", Store.time(at(collect), "yyyy-MM-dd HH:mm"));
				rows.add(0, row);
			}
			return page(rows, in);
		}
		case "delCollect":
			if (store.where("collects", collect -> intOf(collect, "id") == id && intOf(collect, "userId") == meId).isEmpty()) {
				return fail("该收藏已不存在");
			}
			store.remove("collects", collect -> intOf(collect, "id") == id && intOf(collect, "userId") == meId);
			return ok("删除成功");
		case "getLastPics": {
			JsonArray pics = new JsonArray();
			for (JsonObject trend : trends(me, userId)) {
				for (String pic : stringOf(trend, "pics").split(",")) {
					if (!pic.isEmpty() && pics.size() < 4) {
						pics.add(pic);
					}
				}
			}
			return list(pics);
		}
		default:
			return null;
		}
	}

	private int owner(int trendId) {
		JsonObject trend = store.byId("trends", trendId);
		return trend == null ? -1 : intOf(trend, "userId");
	}

	/** 公开范围 openState：0 所有人，1/2 仅 openUsers(和作者)，3 除 openUsers 外 */
	private static boolean visible(JsonObject trend, JsonObject me) {
		int st = intOf(trend, "openState");
		boolean listed = inList(stringOf(trend, "openUsers"), intOf(me, "id"));
		if (intOf(trend, "userId") == intOf(me, "id")) {
			return true;
		}
		return sameCompany(trend, me) && (st == 0 || (st == 3 ? !listed : listed));
	}

	/** 我能看到的动态(userId < 0 为全部人)，新的在前 */
	private List<JsonObject> trends(JsonObject me, int userId) {
		List<JsonObject> shown = store.where("trends", trend -> (userId < 0 || intOf(trend, "userId") == userId) && visible(trend, me));
		shown.sort((one, other) -> Long.compare(at(other), at(one)));
		return shown;
	}

	private JsonObject head(JsonObject trend, int meId) {
		JsonObject view = new JsonObject();
		copy(trend, view, "id", "userId", "content", "type", "video", "showMap", "mapAddress", "mapXY");
		view.addProperty("truename", name(intOf(trend, "userId")));
		view.addProperty("face", face(intOf(trend, "userId")));
		view.addProperty("postTime", Store.time(at(trend), "MM-dd HH:mm"));
		JsonArray pics = new JsonArray();
		for (String pic : stringOf(trend, "pics").split(",")) {
			if (pic.isEmpty()) {
				continue;
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("pic", pic);
			pics.add(entry);
		}
		view.add("pics", pics);
		view.addProperty("favour", !store.where("praises", praise -> intOf(praise, "trendId") == intOf(trend, "id") && intOf(praise, "userId") == meId).isEmpty());
		return view;
	}

	private JsonObject main(JsonObject trend, int meId) {
		JsonObject view = head(trend, meId);
		JsonArray likes = new JsonArray(), replys = new JsonArray();
		for (JsonObject praise : store.where("praises", praise -> intOf(praise, "trendId") == intOf(trend, "id"))) {
			likes.add(praiseView(praise));
		}
		for (JsonObject reply : store.where("trendReplys", reply -> intOf(reply, "trendId") == intOf(trend, "id"))) {
			replys.add(replyView(reply));
		}
		view.add("likeUserName", likes);
		view.add("trendReplys", replys);
		return view;
	}

	/** 动态的缩略：id、类型、内容和第一张图 */
	private static JsonObject brief(JsonObject trend) {
		JsonObject view = new JsonObject();
		view.addProperty("trendId", intOf(trend, "id"));
		copy(trend, view, "type", "content");
		view.addProperty("thumbnail", stringOf(trend, "pics").split(",")[0]);
		return view;
	}

	private JsonObject praiseView(JsonObject praise) {
		JsonObject view = new JsonObject();
		copy(praise, view, "id", "userId");
		view.addProperty("userName", name(intOf(praise, "userId")));
		return view;
	}

	private JsonObject replyView(JsonObject reply) {
		JsonObject view = new JsonObject();
		copy(reply, view, "id", "trendId", "content", "userId", "rUserId");
		view.addProperty("userName", name(intOf(reply, "userId")));
		view.addProperty("rUserName", name(intOf(reply, "rUserId")));
		return view;
	}
}
