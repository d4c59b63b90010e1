package com.iflytek.bli;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Builds the requests of the server protocol from ProtocolParams.
 * <p>
 * A request body is a JSON object: "base" holds the device's common fields (DeviceInfo), and the
 * named section (e.g. "qpm") holds the parameters in their order, then "extra" when one is given
 * and the paging fields "pgid", "page" and "pagesize" when given. A request url is the base url
 * with the section as a url-encoded JSON query parameter. Every builder is static; the callers use
 * both forms.
 */
public class ProtocolClient {

	/** Section name used when the caller names none. */
	public static final String DEFAULT_TAG = "qpm";

	private static String sBaseUrl = "http://client.ringtone.example/ClientProxyService/v5/";

	private static String sCloudGrammar = "ringtone_search";

	/** The server address the requests go to; settings point it elsewhere. */
	public static String getBaseUrl() {
		return sBaseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		if (baseUrl != null && baseUrl.length() > 0) {
			sBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		}
	}

	/** Name of the protocol family the requests belong to. */
	public static String getProtocolName() {
		return "bli";
	}

	/** Grammar id the speech search passes to the recognizer. */
	public static String getCloudGrammar() {
		return sCloudGrammar;
	}

	/** The device's common fields. */
	public static JSONObject buildBase() {
		DeviceInfo di = DeviceInfo.getInstance();
		JSONObject base = new JSONObject(true);
		base.put("appid", di.getAppId());
		base.put("sid", di.uuid);
		base.put("imei", di.imei);
		base.put("imsi", di.getSubscriberId2());
		base.put("caller", di.getAppKey());
		base.put("chid", di.getChannelId());
		base.put("nettype", di.getNetworkType());
		base.put("osid", di.osType);
		base.put("ua", di.deviceDescription);
		base.put("version", di.clientVersion);
		base.put("appcode", di.appChannel);
		return base;
	}

	/** The parameters, in order, as one JSON object; a later parameter of the same name wins. */
	public static JSONObject toJson(ProtocolParams params) {
		JSONObject obj = new JSONObject(true);
		if (params != null) {
			ArrayList<ProtocolParams.ProtocolParam> list = params.getParams();
			for (ProtocolParams.ProtocolParam p : list) {
				if (p.Name != null) {
					obj.put(p.Name, p.Value);
				}
			}
		}
		return obj;
	}

	private static JSONObject section(ProtocolParams params, Object extra, Object pageId, Object page, Object pageSize) {
		JSONObject sec = toJson(params);
		if (extra != null) {
			sec.put("extra", String.valueOf(extra));
		}
		if (pageId != null) {
			sec.put("pgid", String.valueOf(pageId));
		}
		if (page != null) {
			sec.put("page", String.valueOf(page));
		}
		if (pageSize != null) {
			sec.put("pagesize", String.valueOf(pageSize));
		}
		return sec;
	}

	private static String body(ProtocolParams params, String tag, Object extra, Object pageId, Object page, Object pageSize) {
		JSONObject json = new JSONObject(true);
		json.put("base", buildBase());
		json.put(tag == null ? DEFAULT_TAG : tag, section(params, extra, pageId, page, pageSize));
		return json.toJSONString();
	}

	private static String url(ProtocolParams params, String tag, Object extra, Object pageId, Object page, Object pageSize) {
		String sec = section(params, extra, pageId, page, pageSize).toJSONString();
		try {
			return getBaseUrl() + "?" + (tag == null ? DEFAULT_TAG : tag) + "=" + URLEncoder.encode(sec, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- request bodies ----

	public static String buildRequest(ProtocolParams params) {
		return body(params, DEFAULT_TAG, null, null, null, null);
	}

	public static String buildRequest(ProtocolParams params, String tag, Object extra) {
		return body(params, tag, extra, null, null, null);
	}

	/** Paged request: the third value is the page id (or the caller's extra key), then page and size. */
	public static String buildRequest(ProtocolParams params, String tag, Object pageId, Object page, Object pageSize) {
		return body(params, tag, null, pageId, page, pageSize);
	}

	public static String buildContent(ProtocolParams params) {
		return buildRequest(params);
	}

	public static String buildModuleRequest(ProtocolParams params) {
		return buildRequest(params);
	}

	public static String formatParams(ProtocolParams params) {
		return buildRequest(params);
	}

	public static String serialize(ProtocolParams params) {
		return buildRequest(params);
	}

	public static String execute(ProtocolParams params) {
		return buildRequest(params);
	}

	public static String execute(ProtocolParams params, String tag, Object pageId, Object page, Object pageSize) {
		return buildRequest(params, tag, pageId, page, pageSize);
	}

	public static String buildRequestString(ProtocolParams params, String tag, Object extra) {
		return buildRequest(params, tag, extra);
	}

	public static String buildTaggedContent(ProtocolParams params, String tag, Object extra) {
		return buildRequest(params, tag, extra);
	}

	public static String encodeParams(ProtocolParams params, String tag, Object extra) {
		return buildRequest(params, tag, extra);
	}

	public static String encode(ProtocolParams params, String tag, Object extra) {
		return buildRequest(params, tag, extra);
	}

	public static String encode(ProtocolParams params, String tag, Object pageId, Object page, Object pageSize) {
		return buildRequest(params, tag, pageId, page, pageSize);
	}

	public static String buildRequestBody(ProtocolParams params, String tag, Object pageId, Object page, Object pageSize) {
		return buildRequest(params, tag, pageId, page, pageSize);
	}

	public static String buildPagedRequest(ProtocolParams params, String tag, Object pageId, Object page, Object pageSize) {
		return buildRequest(params, tag, pageId, page, pageSize);
	}

	// ---- request urls ----

	public static String buildUrl(ProtocolParams params, String tag, Object extra) {
		return url(params, tag, extra, null, null, null);
	}

	public static String buildUrl(ProtocolParams params, String tag, Object pageId, Object page, Object pageSize) {
		return url(params, tag, null, pageId, page, pageSize);
	}

	public static String buildUrl(ProtocolParams params, Object pageId, Object page, Object pageSize) {
		return url(params, DEFAULT_TAG, null, pageId, page, pageSize);
	}

	/** Common parameters first, then the request's own. */
	public static String buildUrl(ProtocolParams commonParams, ProtocolParams params) {
		ProtocolParams all = new ProtocolParams();
		if (commonParams != null) {
			all.getParams().addAll(commonParams.getParams());
		}
		if (params != null) {
			all.getParams().addAll(params.getParams());
		}
		return url(all, DEFAULT_TAG, null, null, null, null);
	}

	/** Url of a paged command: the command goes in as "cmd". */
	public static String buildPagedUrl(ProtocolParams params, String tag, String command, Object page, Object pageSize) {
		ProtocolParams all = new ProtocolParams();
		all.addStringParam("cmd", command);
		if (params != null) {
			all.getParams().addAll(params.getParams());
		}
		return url(all, tag, null, null, page, pageSize);
	}
}
