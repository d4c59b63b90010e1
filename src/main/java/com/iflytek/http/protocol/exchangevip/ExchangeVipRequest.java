/*
 * Builds the exchangevip request, protocol id 272, from the number and code fixed at construction.
 * buildRequestBody packs caller and code for qpm; createJsonParser, createRequestHandle and
 * createResultParser each make a new ExchangeVipParser, the handle wrapping its own under the
 * protocol name.
 */
package com.iflytek.http.protocol.exchangevip;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Exchanges a VIP code for the given number (the user's own or a friend's). The answer is an
 * ExchangeVipResult.
 */
public final class ExchangeVipRequest extends JsonProtocolRequest {

	private final String mCaller;
	private final String mCode;

	public ExchangeVipRequest(String caller, String code) {
		protocolName = "exchangevip";
		protocolId = 272;
		mCaller = caller;
		mCode = code;
	}

	@Override
	protected JsonResultParser createJsonParser() {
		return new ExchangeVipParser();
	}

	@Override
	public RequestHandle createRequestHandle() {
		// A fresh parser is made here instead of calling createJsonParser, so each handle gets its
		// own instance.
		return new ProtocolRequest2(protocolName, new ExchangeVipParser(), true);
	}

	@Override
	public String buildRequestBody() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("code", mCode);
		return ProtocolClient.buildRequest(params, "qpm", null);
	}

	@Override
	public ResultParser createResultParser() {
		return new ExchangeVipParser();
	}
}
