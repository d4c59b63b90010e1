/*
 * Sends q_userringstatus (command 320) with the phone number and query type, encoded with the tag
 * "qpm". An anonymous JsonResultParser reads the reply. fastjson binds the fields of
 * QueryUserRingStatusResultV5 through their @JSONField names, and fillBaseResult then copies the
 * status fields from the same node.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 用户业务状态查询请求（q_userringstatus）：号码的彩铃、DIY彩铃状态与计费方式，返回
 * QueryUserRingStatusResultV5
 */
public final class QueryUserRingStatusRequest extends BaseRequest {

	/** 号码 */
	private final String phoneNo;
	/** 查询的业务类型 */
	private final String queryType;

	public QueryUserRingStatusRequest(String phoneNo, String queryType) {
		this.phoneNo = phoneNo;
		this.queryType = queryType;
		// The protocol name and command id are fixed, so every instance sends the same command and
		// only the two parameters differ.
		this.protocolName = "q_userringstatus";
		this.commandId = 320;
	}

	@Override
	protected JsonResultParser createDefaultParser() {
		return new JsonResultParser() {
			@Override
			protected BaseResult parseJson(String json) {
				// The status fields sit in the "result" object, as the bound fields do.
				JSONObject root = JSON.parseObject(json);
				if (root == null) {
					// Null when the text yields no JSON object.
					return null;
				}
				// Uses the "result" member when the key exists and the root otherwise, so a flat
				// reply still binds.
				JSONObject node = root.containsKey("result") ? root.getJSONObject("result") : root;
				QueryUserRingStatusResultV5 result = JSON.toJavaObject(node, QueryUserRingStatusResultV5.class);
				// Runs after the binding and reads the same node, so the status fields and the
				// bound fields always come from one object.
				fillBaseResult(result, node);
				return result;
			}
		};
	}

	@Override
	public String buildRequestUrl() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phoneno", this.phoneNo);
		params.addStringParam("qtype", this.queryType);
		// Parameters keep the order they are added: phoneno first, then qtype.
		return ProtocolClient.encode(params, "qpm", null);
	}
}
