package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * Takes the free short DIY ring offer of an activity for the given number. The answer is a plain
 * result (its status and text). The command name is this project's own ("freediyring"): the tree
 * shows none for this request.
 */
public final class FreeDiyRingRequest extends JsonProtocolRequest {

	/** The type id of this request, handed to the page's wait dialog. */
	public final int requestId;

	private final String mCaller;
	private final String mActId;
	private final String mFreeType;

	public FreeDiyRingRequest(String caller, String actId, String freeType) {
		protocolName = "freediyring";
		protocolId = 321;
		requestId = protocolId;
		mCaller = caller;
		mActId = actId;
		mFreeType = freeType;
	}

	@Override
	protected JsonResultParser createJsonParser() {
		return new FreeDiyRingParser();
	}

	@Override
	public RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new FreeDiyRingParser(), true);
	}

	@Override
	public String buildRequestBody() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("actid", mActId);
		params.addStringParam("freetype", mFreeType);
		return ProtocolClient.buildRequest(params, "qpm", null);
	}

	@Override
	public ResultParser createResultParser() {
		return new FreeDiyRingParser();
	}
}
