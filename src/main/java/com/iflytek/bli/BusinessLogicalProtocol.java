package com.iflytek.bli;

import com.alibaba.fastjson.JSONObject;

/**
 * Packs a business request: the device's common fields under "base" and the request's parameters
 * under "qpm"; extension parameters, when given, go under "ext".
 */
public class BusinessLogicalProtocol {

	public String packRequest(ProtocolParams params) {
		return ProtocolClient.buildRequest(params);
	}

	public String packRequest(ProtocolParams params, ProtocolParams extParams) {
		JSONObject json = new JSONObject(true);
		json.put("base", ProtocolClient.buildBase());
		json.put(ProtocolClient.DEFAULT_TAG, ProtocolClient.toJson(params));
		if (extParams != null && !extParams.getParams().isEmpty()) {
			json.put("ext", ProtocolClient.toJson(extParams));
		}
		return json.toJSONString();
	}
}
