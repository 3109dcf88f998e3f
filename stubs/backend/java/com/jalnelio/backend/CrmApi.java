// Stand-in for the app's backend, written for this project from the app's calls: customer/* (clients, follow-ups, open sea).
package com.jalnelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

class CrmApi extends Api {
	private static final String[] FIELDS = { "companyName", "companyTel", "address", "website", "mapXY", "mapAddress", "card", "name", "tel",
			"email", "weixin", "department", "position", "birthday", "rank", "remark" };
	private static final String[] FOLLOW_TYPES = { "来访", "电话", "其他" };

	CrmApi(Backend backend) {
		super(backend);
	}

	@Override
	JsonObject call(String method, JsonObject in, JsonObject me) {
		int id = i(in, "id"), meId = i(me, "id");
		JsonObject c = store.byId("customers", id);
		switch (method) {
		case "getMyList": {
			int owner = userOr(in, meId);
			return clients(x -> i(x, "ownerId") == owner, in, me);
		}
		case "getOpenList":
			return clients(x -> i(x, "ownerId") == 0, in, me);
		case "getAllList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject x : find(x -> true, in, me)) {
				JsonObject o = new JsonObject();
				copy(x, o, "id", "companyName");
				o.addProperty("state", i(x, "ownerId") == 0 ? "公开" : "私有");
				o.addProperty("belongingPeople", name(i(x, "ownerId")));
				rows.add(o);
			}
			return page(rows, in);
		}
		case "getCustomer": {
			if (c == null) {
				return fail("客户不存在");
			}
			JsonObject o = new JsonObject();
			copy(c, o, "id");
			copy(c, o, FIELDS);
			copy(c, o, "customerContacts", "customerOthers");
			return ok(o);
		}
		case "addCustomer": {
			if (!store.where("customers", x -> co(x, me) && s(x, "companyName").equals(s(in, "companyName"))).isEmpty()) {
				return fail("该客户已存在");
			}
			JsonObject x = new JsonObject();
			x.addProperty("companyId", i(me, "companyId"));
			x.addProperty("ownerId", meId);
			fill(x, in);
			log(i(store.add("customers", x), "id"), meId, "录入");
			return ok("添加成功");
		}
		case "editCustomer":
			if (c == null) {
				return fail("客户不存在");
			}
			fill(c, in);
			return ok("保存成功");
		case "openCustomer":
			return move(c, 0, meId, "开放", "已开放到公海");
		case "pickCustomer":
			return move(c, meId, meId, "捡入", "领取成功");
		case "getCustomerFollows": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : store.where("follows", f -> i(f, "customerId") == id)) {
				JsonObject o = new JsonObject();
				copy(f, o, "id", "rank", "contactUser", "mapAddress", "mapXY", "remark", "voiceRemark", "voiceTime");
				int t = i(f, "type");
				o.addProperty("type", t == 2 && !s(f, "typeOther").isEmpty() ? s(f, "typeOther") : FOLLOW_TYPES[Math.min(Math.max(t, 0), 2)]);
				o.addProperty("userName", name(i(f, "userId")));
				o.addProperty("followDate", at(f));
				o.addProperty("followTime", Store.time(at(f), "yyyy-MM-dd HH:mm"));
				rows.add(0, o);
			}
			return page(rows, in);
		}
		case "addCustomerFollows": {
			if (store.byId("customers", i(in, "customerId")) == null) {
				return fail("客户不存在");
			}
			JsonObject f = new JsonObject();
			f.addProperty("userId", meId);
			copy(in, f, "customerId", "type", "typeOther", "rank", "contactUser", "mapAddress", "mapXY", "remark", "voiceRemark", "voiceTime");
			store.add("follows", f);
			return ok("添加成功");
		}
		case "getCustomerLogs": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject l : store.where("customerLogs", l -> i(l, "customerId") == id)) {
				JsonObject o = new JsonObject();
				copy(l, o, "type");
				o.addProperty("logDate", at(l));
				o.addProperty("logTime", Store.time(at(l), "yyyy-MM-dd HH:mm"));
				o.addProperty("userName", name(i(l, "userId")));
				rows.add(o);
			}
			return page(rows, in);
		}
		case "positioningCustomer": {
			double[] up = xy(s(in, "upXY")), down = xy(s(in, "downXY")), left = xy(s(in, "leftXY")), right = xy(s(in, "rightXY"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject x : store.where("customers", x -> co(x, me))) {
				double[] p = xy(s(x, "mapXY"));
				if (p != null && up != null && down != null && left != null && right != null && p[1] >= Math.min(down[1], up[1]) && p[1] <= Math.max(down[1], up[1])
						&& p[0] >= Math.min(left[0], right[0]) && p[0] <= Math.max(left[0], right[0])) {
					JsonObject o = new JsonObject();
					copy(x, o, "id", "companyName", "mapAddress", "mapXY");
					rows.add(o);
				}
			}
			return page(rows, in);
		}
		default:
			return null;
		}
	}

	static JsonObject client(JsonObject x) {
		JsonObject o = new JsonObject();
		copy(x, o, "id", "card", "companyName", "name", "tel");
		return o;
	}

	/** 同一单位的客户，按关键字(公司名、联系人、电话)筛选，新的在前 */
	private List<JsonObject> find(Predicate<JsonObject> p, JsonObject in, JsonObject me) {
		String key = s(in, "key");
		List<JsonObject> r = store.where("customers", x -> co(x, me) && p.test(x)
				&& (s(x, "companyName").contains(key) || s(x, "name").contains(key) || s(x, "tel").contains(key)));
		Collections.reverse(r);
		return r;
	}

	private JsonObject clients(Predicate<JsonObject> p, JsonObject in, JsonObject me) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject x : find(p, in, me)) {
			rows.add(client(x));
		}
		return page(rows, in);
	}

	private void fill(JsonObject x, JsonObject in) {
		copy(in, x, FIELDS);
		JsonArray contacts = in.has("contactData") ? in.getAsJsonArray("contactData").deepCopy() : new JsonArray();
		for (JsonElement e : contacts) {
			if (!e.getAsJsonObject().has("customerOthers")) {
				e.getAsJsonObject().add("customerOthers", new JsonArray());
			}
		}
		x.add("customerContacts", contacts);
		x.add("customerOthers", in.has("otherData") ? in.getAsJsonArray("otherData").deepCopy() : new JsonArray());
	}

	private JsonObject move(JsonObject c, int owner, int meId, String type, String message) {
		if (c == null) {
			return fail("客户不存在");
		}
		c.addProperty("ownerId", owner);
		log(i(c, "id"), meId, type);
		return ok(message);
	}

	private void log(int customerId, int userId, String type) {
		JsonObject l = new JsonObject();
		l.addProperty("customerId", customerId);
		l.addProperty("userId", userId);
		l.addProperty("type", type);
		store.add("customerLogs", l);
	}

	/** "lng,lat" */
	private static double[] xy(String v) {
		String[] p = v.split(",");
		try {
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}
}
