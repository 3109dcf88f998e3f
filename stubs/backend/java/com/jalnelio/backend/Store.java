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
			for (JsonElement element : db.getAsJsonArray(name)) {
				JsonObject row = element.getAsJsonObject();
				if (row.has("daysAgo")) {
					LocalTime time = row.has("time") ? LocalTime.parse(row.get("time").getAsString()) : LocalTime.now();
					row.addProperty("at", LocalDate.now().minusDays(row.get("daysAgo").getAsInt()).atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				}
			}
		}
		LocalDate today = LocalDate.now();
		for (JsonObject plan : all("plans")) {
			if (plan.has("startDate")) {
				continue;
			}
			int type = plan.get("planType").getAsInt();
			LocalDate start = type == 0 ? today.with(DayOfWeek.MONDAY) : type == 1 ? today.withDayOfMonth(1) : today;
			LocalDate end = type == 0 ? start.plusDays(6) : type == 1 ? today.withDayOfMonth(today.lengthOfMonth()) : today.plusDays(6);
			plan.addProperty("startDate", type == 0 ? start.toString() : type == 1 ? start.getYear() + "-" + String.format("%02d", start.getMonthValue()) + "-1" : start.getYear() + "-" + start.getMonthValue() + "-" + start.getDayOfMonth());
			plan.addProperty("endDate", type == 0 ? end.toString() : type == 1 ? end.getYear() + "-" + String.format("%02d", end.getMonthValue()) + "-" + end.getDayOfMonth() : end.getYear() + "-" + end.getMonthValue() + "-" + end.getDayOfMonth());
		}
	}

	JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	List<JsonObject> all(String name) {
		return where(name, row -> true);
	}

	List<JsonObject> where(String name, Predicate<JsonObject> filter) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement element : list(name)) {
			if (filter.test(element.getAsJsonObject())) {
				rows.add(element.getAsJsonObject());
			}
		}
		return rows;
	}

	JsonObject first(String name, Predicate<JsonObject> filter) {
		List<JsonObject> rows = where(name, filter);
		return rows.isEmpty() ? null : rows.get(0);
	}

	JsonObject byId(String name, int id) {
		return first(name, row -> Api.intOf(row, "id") == id);
	}

	JsonObject add(String name, JsonObject row) {
		int id = 0;
		for (JsonObject existing : all(name)) {
			id = Math.max(id, Api.intOf(existing, "id"));
		}
		row.addProperty("id", id + 1);
		if (!row.has("at")) {
			row.addProperty("at", System.currentTimeMillis());
		}
		list(name).add(row);
		return row;
	}

	void remove(String name, Predicate<JsonObject> filter) {
		JsonArray rows = list(name);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (filter.test(rows.get(i).getAsJsonObject())) {
				rows.remove(i);
			}
		}
	}

	JsonObject user(int id) {
		return byId("users", id);
	}

	JsonObject userByLogin(String login) {
		return first("users", user -> Api.stringOf(user, "username").equals(login) || Api.stringOf(user, "mobile").equals(login));
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte octet : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", octet));
			}
			return hex.toString();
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
