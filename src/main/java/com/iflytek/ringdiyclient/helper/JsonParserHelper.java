/*
 * Reads single values and friend lists from JSON text. A parse error, a missing key or a missing
 * list gives null rather than an exception, and list entries that are not objects are skipped.
 * Both friend lists fill the same WeiboFriend fields.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博接口返回的JSON的读取
 */
public final class JsonParserHelper {

	private JsonParserHelper() {
	}

	/**
	 * 取JSON对象中key的值的文字（对象、数组为其JSON文字）；不是JSON对象或没有该键时为null
	 */
	public static String getValueFromJson(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// A key whose value is JSON null gives null, not the text "null".
			if (!obj.has(key) || obj.isNull(key)) {
				return null;
			}
			// Numbers and booleans come back as their text, e.g. 5 gives "5".
			return obj.get(key).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	private static String optText(JSONObject o, String key) {
		// isNull is true for both a missing key and a JSON null, so both give null; any other
		// value comes back as text.
		return o.isNull(key) ? null : o.optString(key, null);
	}

	/**
	 * 腾讯微博互听列表（data中的info数组：name帐号、nick昵称、openid）；不是列表时为null
	 */
	public static List<WeiboFriends.WeiboFriend> getTencentWeiboFriends(String dataJson) {
		if (dataJson == null) {
			return null;
		}
		try {
			JSONArray info = new JSONObject(dataJson).optJSONArray("info");
			if (info == null) {
				return null;
			}
			List<WeiboFriends.WeiboFriend> list = new ArrayList<WeiboFriends.WeiboFriend>();
			for (int i = 0; i < info.length(); i++) {
				JSONObject o = info.optJSONObject(i);
				if (o == null) {
					continue;
				}
				WeiboFriends.WeiboFriend f = new WeiboFriends.WeiboFriend();
				f.mId = optText(o, "openid");
				f.mAccount = optText(o, "name");
				// The name field fills both the account and the name.
				f.mName = optText(o, "name");
				f.mNickName = optText(o, "nick");
				list.add(f);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 新浪微博互粉列表（users数组：id、name、screen_name昵称）；不是列表时为null
	 */
	public static List<WeiboFriends.WeiboFriend> getSinaWeiboFriends(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray users = new JSONObject(json).optJSONArray("users");
			if (users == null) {
				return null;
			}
			List<WeiboFriends.WeiboFriend> list = new ArrayList<WeiboFriends.WeiboFriend>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject o = users.optJSONObject(i);
				if (o == null) {
					continue;
				}
				WeiboFriends.WeiboFriend f = new WeiboFriends.WeiboFriend();
				// idstr is preferred when present. A numeric id is read as its text, e.g. 123
				// gives "123", and the account takes the same value.
				f.mId = optText(o, "idstr") != null ? optText(o, "idstr") : optText(o, "id");
				f.mAccount = f.mId;
				f.mName = optText(o, "name");
				f.mNickName = optText(o, "screen_name");
				list.add(f);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
