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
		int id = intOf(in, "id"), meId = intOf(me, "id");
		JsonObject customer = store.byId("customers", id);
		switch (method) {
		case "getMyList": {
			int owner = userOr(in, meId);
			return clients(client -> intOf(client, "ownerId") == owner, in, me);
		}
		case "getOpenList":
			return clients(client -> intOf(client, "ownerId") == 0, in, me);
		case "getAllList": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject client : find(client -> true, in, me)) {
				JsonObject row = new JsonObject();
				copy(client, row, "id", "companyName");
				row.addProperty("state", intOf(client, "ownerId") == 0 ? "公开" : "私有");
				row.addProperty("belongingPeople", name(intOf(client, "ownerId")));
				rows.add(row);
			}
			return page(rows, in);
		}
		case "getCustomer": {
			if (customer == null) {
				return fail("客户不存在");
			}
			JsonObject view = new JsonObject();
			copy(customer, view, "id");
			copy(customer, view, FIELDS);
			copy(customer, view, "customerContacts", "customerOthers");
			return ok(view);
		}
		case "addCustomer": {
			if (!store.where("customers", client -> sameCompany(client, me) && stringOf(client, "companyName").equals(stringOf(in, "companyName"))).isEmpty()) {
				return fail("该客户已存在");
			}
			JsonObject client = new JsonObject();
			client.addProperty("companyId", intOf(me, "companyId"));
			client.addProperty("ownerId", meId);
			fill(client, in);
			log(intOf(store.add("customers", client), "id"), meId, "录入");
			return ok("添加成功");
		}
		case "editCustomer":
			if (customer == null) {
				return fail("客户不存在");
			}
			fill(customer, in);
			return ok("保存成功");
		case "openCustomer":
			return move(customer, 0, meId, "开放", "已开放到公海");
		case "pickCustomer":
			return move(customer, meId, meId, "捡入", "领取成功");
		case "getCustomerFollows": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject follow : store.where("follows", follow -> intOf(follow, "customerId") == id)) {
				JsonObject row = new JsonObject();
				copy(follow, row, "id", "rank", "contactUser", "mapAddress", "mapXY", "remark", "voiceRemark", "voiceTime");
				int type = intOf(follow, "type");
				row.addProperty("type", type == 2 && !stringOf(follow, "typeOther").isEmpty() ? stringOf(follow, "typeOther") : FOLLOW_TYPES[Math.min(Math.max(type, 0), 2)]);
				row.addProperty("userName", name(intOf(follow, "userId")));
				row.addProperty("followDate", at(follow));
				row.addProperty("followTime", Store.time(at(follow), "yyyy-MM-dd HH:mm"));
				rows.add(0, row);
			}
			return page(rows, in);
		}
		case "addCustomerFollows": {
			if (store.byId("customers", intOf(in, "customerId")) == null) {
				return fail("客户不存在");
			}
			JsonObject follow = new JsonObject();
			follow.addProperty("userId", meId);
			copy(in, follow, "customerId", "type", "typeOther", "rank", "contactUser", "mapAddress", "mapXY", "remark", "voiceRemark", "voiceTime");
			store.add("follows", follow);
			return ok("添加成功");
		}
		case "getCustomerLogs": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject log : store.where("customerLogs", log -> intOf(log, "customerId") == id)) {
				JsonObject row = new JsonObject();
				copy(log, row, "type");
				row.addProperty("logDate", at(log));
				row.addProperty("logTime", Store.time(at(log), "yyyy-MM-dd HH:mm"));
				row.addProperty("userName", name(intOf(log, "userId")));
				rows.add(row);
			}
			return page(rows, in);
		}
		case "positioningCustomer": {
			double[] up = xy(stringOf(in, "upXY")), down = xy(stringOf(in, "downXY")), left = xy(stringOf(in, "leftXY")), right = xy(stringOf(in, "rightXY"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject client : store.where("customers", client -> sameCompany(client, me))) {
				double[] point = xy(stringOf(client, "mapXY"));
				if (point != null && up != null && down != null && left != null && right != null && point[1] >= Math.min(down[1], up[1]) && point[1] <= Math.max(down[1], up[1])
						&& point[0] >= Math.min(left[0], right[0]) && point[0] <= Math.max(left[0], right[0])) {
					JsonObject row = new JsonObject();
					copy(client, row, "id", "companyName", "mapAddress", "mapXY");
					rows.add(row);
				}
			}
			return page(rows, in);
		}
		default:
			return null;
		}
	}

	static JsonObject client(JsonObject customer) {
		JsonObject view = new JsonObject();
		copy(customer, view, "id", "card", "companyName", "name", "tel");
		return view;
	}

	/** 同一单位的客户，按关键字(公司名、联系人、电话)筛选，新的在前 */
	private List<JsonObject> find(Predicate<JsonObject> filter, JsonObject in, JsonObject me) {
		String key = stringOf(in, "key");
		List<JsonObject> found = store.where("customers", customer -> sameCompany(customer, me) && filter.test(customer)
				&& (stringOf(customer, "companyName").contains(key) || stringOf(customer, "name").contains(key) || stringOf(customer, "tel").contains(key)));
		Collections.reverse(found);
		return found;
	}

	private JsonObject clients(Predicate<JsonObject> filter, JsonObject in, JsonObject me) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject customer : find(filter, in, me)) {
			rows.add(client(customer));
		}
		return page(rows, in);
	}

	private void fill(JsonObject customer, JsonObject in) {
		copy(in, customer, FIELDS);
		JsonArray contacts = in.has("contactData") ? in.getAsJsonArray("contactData").deepCopy() : new JsonArray();
		for (JsonElement contact : contacts) {
			if (!contact.getAsJsonObject().has("customerOthers")) {
				contact.getAsJsonObject().add("customerOthers", new JsonArray());
			}
		}
		customer.add("customerContacts", contacts);
		customer.add("customerOthers", in.has("otherData") ? in.getAsJsonArray("otherData").deepCopy() : new JsonArray());
	}

	private JsonObject move(JsonObject customer, int owner, int meId, String type, String message) {
		if (customer == null) {
			return fail("客户不存在");
		}
		customer.addProperty("ownerId", owner);
		log(intOf(customer, "id"), meId, type);
		return ok(message);
	}

	private void log(int customerId, int userId, String type) {
		JsonObject log = new JsonObject();
		log.addProperty("customerId", customerId);
		log.addProperty("userId", userId);
		log.addProperty("type", type);
		store.add("customerLogs", log);
	}

	/** "lng,lat" */
	private static double[] xy(String lngLat) {
		String[] parts = lngLat.split(",");
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}
}
