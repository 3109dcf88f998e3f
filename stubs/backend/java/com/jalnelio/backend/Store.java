// Stand-in for the app's backend, written for this project from the app's calls: the in-memory store.
package com.jalnelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class Store {
	static final String SEED = "/backend-seed.json";
	final JsonObject db;

	Store() {
		db = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
		// 种子里的日期按今天的相对天数给出：daysAgo + time → at(毫秒)
		for (String name : db.keySet()) {
			if (!db.get(name).isJsonArray()) {
				continue;
			}
			for (JsonElement e : db.getAsJsonArray(name)) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("daysAgo")) {
					LocalTime t = o.has("time") ? LocalTime.parse(o.get("time").getAsString()) : LocalTime.now();
					o.addProperty("at", LocalDate.now().minusDays(o.get("daysAgo").getAsInt()).atTime(t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				}
			}
		}
		LocalDate d = LocalDate.now();
		for (JsonObject p : all("plans")) {
			if (p.has("startDate")) {
				continue;
			}
			int type = p.get("planType").getAsInt();
			LocalDate a = type == 0 ? d.with(DayOfWeek.MONDAY) : type == 1 ? d.withDayOfMonth(1) : d;
			LocalDate b = type == 0 ? a.plusDays(6) : type == 1 ? d.withDayOfMonth(d.lengthOfMonth()) : d.plusDays(6);
			p.addProperty("startDate", type == 0 ? a.toString() : type == 1 ? a.getYear() + "-" + String.format("%02d", a.getMonthValue()) + "-1" : a.getYear() + "-" + a.getMonthValue() + "-" + a.getDayOfMonth());
			p.addProperty("endDate", type == 0 ? b.toString() : type == 1 ? b.getYear() + "-" + String.format("%02d", b.getMonthValue()) + "-" + b.getDayOfMonth() : b.getYear() + "-" + b.getMonthValue() + "-" + b.getDayOfMonth());
		}
	}

	JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	List<JsonObject> all(String name) {
		return where(name, o -> true);
	}

	List<JsonObject> where(String name, Predicate<JsonObject> p) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : list(name)) {
			if (p.test(e.getAsJsonObject())) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	JsonObject first(String name, Predicate<JsonObject> p) {
		List<JsonObject> r = where(name, p);
		return r.isEmpty() ? null : r.get(0);
	}

	JsonObject byId(String name, int id) {
		return first(name, o -> Api.i(o, "id") == id);
	}

	JsonObject add(String name, JsonObject o) {
		int id = 0;
		for (JsonObject x : all(name)) {
			id = Math.max(id, Api.i(x, "id"));
		}
		o.addProperty("id", id + 1);
		if (!o.has("at")) {
			o.addProperty("at", System.currentTimeMillis());
		}
		list(name).add(o);
		return o;
	}

	void remove(String name, Predicate<JsonObject> p) {
		JsonArray a = list(name);
		for (int i = a.size() - 1; i >= 0; i--) {
			if (p.test(a.get(i).getAsJsonObject())) {
				a.remove(i);
			}
		}
	}

	JsonObject user(int id) {
		return byId("users", id);
	}

	JsonObject userByLogin(String login) {
		return first("users", u -> Api.s(u, "username").equals(login) || Api.s(u, "mobile").equals(login));
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String time(long at, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()));
	}

	static LocalDate date(long at) {
		return Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
