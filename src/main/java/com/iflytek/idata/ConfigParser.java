package com.iflytek.idata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Reads the parts of the collector's stored configuration.
 */
public final class ConfigParser {

	private ConfigParser() {
	}

	/** A JSON object of header names and values. */
	public static Map<String, String> parseHeaderParams(String json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json == null) {
			return map;
		}
		try {
			JSONObject o = new JSONObject(json);
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, o.optString(k));
			}
		} catch (JSONException e) {
			com.iflytek.idata.util.Logger.error("Collector", "bad header params " + e);
		}
		return map;
	}

	/** A JSON array of event ids, or the ids separated by commas. */
	public static Set<String> parseSendEvents(String text) {
		Set<String> set = new HashSet<String>();
		if (text == null) {
			return set;
		}
		String t = text.trim();
		if (t.startsWith("[")) {
			try {
				JSONArray a = new JSONArray(t);
				for (int i = 0; i < a.length(); i++) {
					set.add(a.optString(i));
				}
				return set;
			} catch (JSONException e) {
				com.iflytek.idata.util.Logger.error("Collector", "bad send events " + e);
			}
		}
		for (String s : t.split(",")) {
			if (s.trim().length() > 0) {
				set.add(s.trim());
			}
		}
		return set;
	}
}
