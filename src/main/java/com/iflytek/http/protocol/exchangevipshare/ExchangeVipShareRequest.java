/*
 * Builds the exchangevipshare request, protocol id 273, from the user, exchange and device ids,
 * all final and fixed at construction. buildRequestBody packs them as userid, exchangeid and
 * deviceid for qpm, and each of the three factory methods makes a new ExchangeVipShareParser, the
 * handle wrapping one under the protocol name.
 */
package com.iflytek.http.protocol.exchangevipshare;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Asks for the text and page to share after a VIP exchange, for the user, the exchange and the
 * device. The answer is an ExchangeVipShareResult.
 */
public final class ExchangeVipShareRequest extends JsonProtocolRequest {

	private final String mUserId;
	private final String mExchangeId;
	private final String mDeviceId;

	/**
	 * No argument is checked; a null id reaches addStringParam as it is.
	 */
	public ExchangeVipShareRequest(String userId, String exchangeId, String deviceId) {
		protocolName = "exchangevipshare";
		protocolId = 273;
		mUserId = userId;
		mExchangeId = exchangeId;
		mDeviceId = deviceId;
	}

	@Override
	protected JsonResultParser createJsonParser() {
		return new ExchangeVipShareParser();
	}

	@Override
	public RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new ExchangeVipShareParser(), true);
	}

	@Override
	public String buildRequestBody() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("exchangeid", mExchangeId);
		params.addStringParam("deviceid", mDeviceId);
		return ProtocolClient.buildRequest(params, "qpm", null);
	}

	@Override
	public ResultParser createResultParser() {
		return new ExchangeVipShareParser();
	}
}
