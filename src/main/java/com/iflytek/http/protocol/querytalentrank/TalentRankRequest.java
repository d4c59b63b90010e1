/*
 * Describes the community talent-rank query (protocol 302) and builds its JSON body from device
 * identifiers and paging values; replies are parsed by TalentRankParser.
 */
package com.iflytek.http.protocol.querytalentrank;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.CommunityProtocolRequest;
import com.iflytek.http.protocol.ResultParser;

public final class TalentRankRequest extends CommunityProtocolRequest {
	public TalentRankRequest() {
        this.protocolName = "q_talentrank";
        this.module = "community";
        this.protocolId = 302;
        this.requestType = 1;

	}

	@Override
	public String buildRequestBody() {
		ProtocolClient protocolClient = new ProtocolClient();
		int pageIndex = getPageNo();
		int pageSize = getPageSize();
		JSONObject json = new JSONObject();
		json.put("a", DeviceInfo.getInstance().getAppId());
		json.put("v", DeviceInfo.getInstance().getDeviceId());

        // Page index is always sent as a string, but page size only when positive, so pageSize 0
        // leaves "ps" out of the body.
        json.put("px", String.valueOf(pageIndex));

        if (pageSize > 0) {
            json.put("ps", String.valueOf(pageSize));
        }
        json.put("usid", DeviceInfo.getInstance().getAndroidId());
        return json.toString();
	}

	@Override
	protected ProtocolParams getProtocolParams() {
		return null;
	}

	@Override
	public ResultParser createResultParser() {
		return new TalentRankParser();
	}

}
