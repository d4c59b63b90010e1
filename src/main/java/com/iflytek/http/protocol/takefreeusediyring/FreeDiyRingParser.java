package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Reads the answer to FreeDiyRingRequest: the status and its text in "result".
 */
public final class FreeDiyRingParser extends JsonResultParser {

	@Override
	protected BaseResult parseJson(String json) {
		return parseBaseJson(json);
	}
}
