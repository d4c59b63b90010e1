package com.iflytek.idata.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded error: its kind (custom, crash, anr, block), label and message.
 */
public class ErrorEntity {

	public String errorType;
	public String errorLabel;
	public String msg;
	public long ts = System.currentTimeMillis();
	public String sid;

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", "error");
			o.put("etype", errorType);
			o.put("label", errorLabel);
			o.put("msg", msg);
			o.put("ts", ts);
			o.put("sid", sid);
		} catch (JSONException e) {
			// names are fixed and values plain, so this does not happen
		}
		return o;
	}
}
