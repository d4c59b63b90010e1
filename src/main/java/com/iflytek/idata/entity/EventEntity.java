package com.iflytek.idata.entity;

import com.iflytek.idata.IFlyCollector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One recorded event: its id and type (page, custom, account), when it started, how long it
 * lasted, the session and the bound user, and its own data.
 */
public class EventEntity {

	public String idString;
	public String type;
	public long startTs;
	/** Start on the elapsed-time clock, for durations. */
	public long localStartTs;
	public long durationLong;
	public String sid;
	public String uid;
	public String extension;
	public String objectId;
	public String moduleId;
	public Map<String, String> udMap;

	public EventEntity(String id) {
		this.idString = id;
		this.startTs = System.currentTimeMillis();
	}

	public EventEntity(IFlyCollector.EventInfo info) {
		this(info.getEventId());
		this.extension = info.getExtension();
		this.objectId = info.getObjectId();
		this.moduleId = info.getModuleId();
		this.udMap = info.getUdMap();
		this.durationLong = info.getDuration();
	}

	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", idString);
			o.put("type", type);
			o.put("ts", startTs);
			o.put("dur", durationLong);
			o.put("sid", sid);
			o.put("uid", uid);
			o.put("ext", extension);
			o.put("obj", objectId);
			o.put("mod", moduleId);
			if (udMap != null) {
				o.put("ud", new JSONObject(udMap));
			}
		} catch (JSONException e) {
			// names are fixed and values plain, so this does not happen
		}
		return o;
	}
}
