/*
 * Wraps one Gson instance for converting objects to and from JSON, and builds two small JSON
 * request bodies.
 */
package com.jalnelio.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson 转换与简单请求体
 */
public class JSONUtil {
	private static JSONUtil mInstance;
	private final Gson mGson = new Gson();

	private JSONUtil() {
	}

	public static JSONUtil getInstance() {
		if (mInstance == null) {
			mInstance = new JSONUtil();
		}
		return mInstance;
	}

	public <T> T fromJson(String json, Class<T> clz) {
		return mGson.fromJson(json, clz);
	}

	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> fromJsonForList(String json, Class<T> clz) {
		// A Class alone loses the element type, so TypeToken.getParameterized builds
		// ArrayList<clz> at run time. Without it, Gson would fill the list with generic maps.
		return (ArrayList<T>) mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clz).getType());
	}

	public String toJson(Object obj) {
		return mGson.toJson(obj);
	}

	/** {"key":value} */
	public String getIntJson(String key, int value) {
		JsonObject obj = new JsonObject();
		obj.addProperty(key, value);
		return obj.toString();
	}

	/** 无参数请求的请求体：{"time":当前毫秒} */
	public String getTimeJson() {
		JsonObject obj = new JsonObject();
		// The value is the current epoch time in milliseconds, so each call gives a different
		// body.
		obj.addProperty("time", System.currentTimeMillis());
		return obj.toString();
	}
}
