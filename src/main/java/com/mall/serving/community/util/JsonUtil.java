package com.mall.serving.community.util;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/** The server's JSON replies read as maps and beans. */
public class JsonUtil {

	/** The reply's top-level fields as text (a nested list or object as its JSON text); empty when it is no JSON object. */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, T> getNewApiJson(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JsonObject o = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				JsonElement v = e.getValue();
				map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} catch (Exception e) {
		}
		return (Map<String, T>) map;
	}

	/** The bean, or null when json does not read as one. */
	public static <T> T getPerson(String json, Class<T> c) {
		try {
			return new Gson().fromJson(json, c);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T getPersons(String json, TypeToken<T> type) {
		try {
			return new Gson().fromJson(json, type.getType());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isGoodJson(String json) {
		try {
			JsonParser.parseString(json);
			return json != null && json.trim().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
