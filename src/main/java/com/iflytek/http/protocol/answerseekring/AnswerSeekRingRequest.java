/*
 * Sends request code 189, "answerask", with the parameters the caller filled in, packed under the
 * askparam tag, and reads the reply with AnswerParser.
 */
package com.iflytek.http.protocol.answerseekring;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 答铃：给一个求铃回答一首铃声。参数由调用方放进 params（askno、userid、content、fname、fdesc、
 * audiourl、ringworkno）。
 */
public final class AnswerSeekRingRequest extends ProtocolRequest {

	public ProtocolParams params;

	public AnswerSeekRingRequest() {
		protocolName = "answerask";
		requestCode = 189;
	}

	@Override
	public final String buildRequest() {
		// When params is left null, an empty parameter set is packed instead, so the request text
		// can still be built.
		return ProtocolClient.buildRequest(params != null ? params : new ProtocolParams(), "askparam", null);
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new AnswerParser(), true);
	}
}
