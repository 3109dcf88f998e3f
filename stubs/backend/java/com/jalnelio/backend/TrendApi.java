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
		int id = i(in, "id"), meId = i(me, "id"), userId = userOr(in, meId);
		switch (method) {
		case "getList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : trends(me, -1)) {
				rows.add(main(t, meId));
			}
			return page(rows, in);
		}
		case "getUserList": {
			// 按天分组，分页与 totalCount 都以天为单位
			Map<LocalDate, JsonArray> days = new LinkedHashMap<>();
			for (JsonObject t : trends(me, userId)) {
				days.computeIfAbsent(Store.date(at(t)), k -> new JsonArray()).add(brief(t));
			}
			List<JsonObject> rows = new ArrayList<>();
			for (Map.Entry<LocalDate, JsonArray> e : days.entrySet()) {
				JsonObject o = new JsonObject();
				LocalDate d = e.getKey();
				o.addProperty("postTime", d.equals(LocalDate.now()) ? "今天" : d.equals(LocalDate.now().minusDays(1)) ? "昨天" : String.format("%02d %d月", d.getDayOfMonth(), d.getMonthValue()));
				o.add("trend", e.getValue());
				rows.add(o);
			}
			return page(rows, in);
		}
		case "getTrend": {
			JsonObject t = store.byId("trends", id);
			if (t == null || !visible(t, me)) {
				return fail("该动态已删除");
			}
			JsonObject o = head(t, meId);
			JsonArray praises = new JsonArray(), replys = new JsonArray();
			for (JsonObject p : store.where("praises", p -> i(p, "trendId") == id)) {
				JsonObject x = praiseView(p);
				x.addProperty("face", face(i(p, "userId")));
				praises.add(x);
			}
			for (JsonObject r : store.where("trendReplys", r -> i(r, "trendId") == id)) {
				JsonObject x = replyView(r);
				x.addProperty("face", face(i(r, "userId")));
				x.addProperty("createTime", Store.time(at(r), "MM-dd HH:mm"));
				x.addProperty("createDate", at(r));
				replys.add(x);
			}
			o.add("praises", praises);
			o.add("replys", replys);
			return ok(o);
		}
		case "addTrend": {
			JsonObject t = new JsonObject();
			t.addProperty("userId", meId);
			t.addProperty("companyId", i(me, "companyId"));
			copy(in, t, "content", "pics", "type", "video", "openState", "openUsers", "remindUsers", "showMap", "mapXY", "mapAddress");
			store.add("trends", t);
			return ok("发布成功");
		}
		case "delTrend":
			store.remove("trends", t -> i(t, "id") == id && i(t, "userId") == meId);
			return ok("删除成功");
		case "addReply": {
			if (store.byId("trends", i(in, "trendId")) == null) {
				return fail("该动态已删除");
			}
			JsonObject r = new JsonObject();
			r.addProperty("userId", meId);
			copy(in, r, "trendId", "content", "rUserId");
			Chat.send(meId, Arrays.asList(owner(i(in, "trendId")), i(in, "rUserId")), "trend", "trend_reply", "工作圈", name(meId) + "评论了动态", String.valueOf(meId), s(in, "content"));
			return reply(0, "评论成功", new JsonPrimitive(i(store.add("trendReplys", r), "id")), 1);
		}
		case "delReply":
			store.remove("trendReplys", r -> i(r, "id") == id && i(r, "userId") == meId);
			return ok("删除成功");
		case "addPraise": {
			if (store.byId("trends", id) == null) {
				return fail("该动态已删除");
			}
			if (store.where("praises", p -> i(p, "trendId") == id && i(p, "userId") == meId).isEmpty()) {
				JsonObject p = new JsonObject();
				p.addProperty("trendId", id);
				p.addProperty("userId", meId);
				store.add("praises", p);
				Chat.send(meId, Arrays.asList(owner(id)), "trend", "trend_praise", "工作圈", name(meId) + "赞了你的动态", String.valueOf(meId), name(meId) + "赞了你的动态");
			}
			return ok("点赞成功");
		}
		case "delPraise":
			store.remove("praises", p -> i(p, "trendId") == id && i(p, "userId") == meId);
			return ok("已取消点赞");
		case "getMsgList": {
			// 别人对我的动态的点赞、评论，以及回复我的评论
			List<JsonObject> events = new ArrayList<>();
			for (JsonObject p : store.where("praises", p -> i(p, "userId") != meId && owner(i(p, "trendId")) == meId)) {
				events.add(p);
			}
			for (JsonObject r : store.where("trendReplys", r -> i(r, "userId") != meId && (owner(i(r, "trendId")) == meId || i(r, "rUserId") == meId && owner(i(r, "trendId")) > 0))) {
				events.add(r);
			}
			events.sort((a, c) -> Long.compare(at(c), at(a)));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject e : events) {
				JsonObject o = brief(store.byId("trends", i(e, "trendId")));
				o.addProperty("rUserFace", face(i(e, "userId")));
				o.addProperty("rUserName", name(i(e, "userId")));
				o.addProperty("rContent", s(e, "content"));
				o.addProperty("createTime", Store.time(at(e), "MM-dd HH:mm"));
				rows.add(o);
			}
			return page(rows, in);
		}
		case "addCollect": {
			JsonObject c = new JsonObject();
			c.addProperty("userId", meId);
			copy(in, c, "tUserId", "content", "type", "url");
			store.add("collects", c);
			return ok("收藏成功");
		}
		case "getCollectList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : store.where("collects", c -> i(c, "userId") == userId)) {
				JsonObject o = new JsonObject();
				copy(c, o, "id", "tUserId", "content", "url", "type");
				o.addProperty("tFace", face(i(c, "tUserId")));
				o.addProperty("tUserName", name(i(c, "tUserId")));
				o.addProperty("createTime", Store.time(at(c), "yyyy-MM-dd HH:mm"));
				rows.add(0, o);
			}
			return page(rows, in);
		}
		case "delCollect":
			if (store.where("collects", c -> i(c, "id") == id && i(c, "userId") == meId).isEmpty()) {
				return fail("该收藏已不存在");
			}
			store.remove("collects", c -> i(c, "id") == id && i(c, "userId") == meId);
			return ok("删除成功");
		case "getLastPics": {
			JsonArray a = new JsonArray();
			for (JsonObject t : trends(me, userId)) {
				for (String p : s(t, "pics").split(",")) {
					if (!p.isEmpty() && a.size() < 4) {
						a.add(p);
					}
				}
			}
			return list(a);
		}
		default:
			return null;
		}
	}

	private int owner(int trendId) {
		JsonObject t = store.byId("trends", trendId);
		return t == null ? -1 : i(t, "userId");
	}

	/** 公开范围 openState：0 所有人，1/2 仅 openUsers(和作者)，3 除 openUsers 外 */
	private static boolean visible(JsonObject t, JsonObject me) {
		int st = i(t, "openState");
		boolean listed = inList(s(t, "openUsers"), i(me, "id"));
		if (i(t, "userId") == i(me, "id")) {
			return true;
		}
		return co(t, me) && (st == 0 || (st == 3 ? !listed : listed));
	}

	/** 我能看到的动态(userId < 0 为全部人)，新的在前 */
	private List<JsonObject> trends(JsonObject me, int userId) {
		List<JsonObject> r = store.where("trends", t -> (userId < 0 || i(t, "userId") == userId) && visible(t, me));
		r.sort((a, c) -> Long.compare(at(c), at(a)));
		return r;
	}

	private JsonObject head(JsonObject t, int meId) {
		JsonObject o = new JsonObject();
		copy(t, o, "id", "userId", "content", "type", "video", "showMap", "mapAddress", "mapXY");
		o.addProperty("truename", name(i(t, "userId")));
		o.addProperty("face", face(i(t, "userId")));
		o.addProperty("postTime", Store.time(at(t), "MM-dd HH:mm"));
		JsonArray pics = new JsonArray();
		for (String p : s(t, "pics").split(",")) {
			if (p.isEmpty()) {
				continue;
			}
			JsonObject x = new JsonObject();
			x.addProperty("pic", p);
			pics.add(x);
		}
		o.add("pics", pics);
		o.addProperty("favour", !store.where("praises", p -> i(p, "trendId") == i(t, "id") && i(p, "userId") == meId).isEmpty());
		return o;
	}

	private JsonObject main(JsonObject t, int meId) {
		JsonObject o = head(t, meId);
		JsonArray likes = new JsonArray(), replys = new JsonArray();
		for (JsonObject p : store.where("praises", p -> i(p, "trendId") == i(t, "id"))) {
			likes.add(praiseView(p));
		}
		for (JsonObject r : store.where("trendReplys", r -> i(r, "trendId") == i(t, "id"))) {
			replys.add(replyView(r));
		}
		o.add("likeUserName", likes);
		o.add("trendReplys", replys);
		return o;
	}

	/** 动态的缩略：id、类型、内容和第一张图 */
	private static JsonObject brief(JsonObject t) {
		JsonObject o = new JsonObject();
		o.addProperty("trendId", i(t, "id"));
		copy(t, o, "type", "content");
		o.addProperty("thumbnail", s(t, "pics").split(",")[0]);
		return o;
	}

	private JsonObject praiseView(JsonObject p) {
		JsonObject x = new JsonObject();
		copy(p, x, "id", "userId");
		x.addProperty("userName", name(i(p, "userId")));
		return x;
	}

	private JsonObject replyView(JsonObject r) {
		JsonObject x = new JsonObject();
		copy(r, x, "id", "trendId", "content", "userId", "rUserId");
		x.addProperty("userName", name(i(r, "userId")));
		x.addProperty("rUserName", name(i(r, "rUserId")));
		return x;
	}
}
