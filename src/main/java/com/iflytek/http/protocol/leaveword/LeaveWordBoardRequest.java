/*
 * Requests one page of the words on a user's board and turns the JSON reply into a
 * Q_leaveword_board_Result. buildRequestBody sends the user id plus the paging values held by the
 * base request. Both getRequestHandle and createParser hand out a fresh BoardParser. The parser
 * fills the status from "result" and adds a LeaveWord for each entry of "words".
 */
package com.iflytek.http.protocol.leaveword;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * A page of the words left on the board of a user ("q_leaveword"); the answer has the status in
 * "result" and the words in the array "words" (Q_leaveword_board_Result).
 */
public final class LeaveWordBoardRequest extends ProtocolRequest {

	private final String mUserId;

	public LeaveWordBoardRequest(String userId) {
		requestName = "q_leaveword";
		requestCode = 297;
		mUserId = userId;
	}

	@Override
	public String buildRequestBody() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		// The page id, index and size are read from the base request each time the body is built.
		return ProtocolClient.buildRequestBody(params, "qpm", getPageId(), getPageIndex(), getPageSize());
	}

	@Override
	public RequestHandle getRequestHandle() {
		return new ProtocolRequest2(requestName, new BoardParser(), true);
	}

	@Override
	public ResultParser createParser() {
		return new BoardParser();
	}

	/** Reads a Q_leaveword_board_Result. */
	static final class BoardParser extends JsonResultParser {
		@Override
		protected BaseResult parseResult(String json) {
			JSONObject root = JSONObject.parseObject(json);
			Q_leaveword_board_Result result = new Q_leaveword_board_Result();
			fillBaseResult(result, root.getJSONObject("result"));
			JSONArray words = root.getJSONArray("words");
			// A missing "words" array leaves mWords empty rather than null, and null entries in it
			// are skipped.
			if (words != null) {
				for (int i = 0; i < words.size(); i++) {
					JSONObject word = words.getJSONObject(i);
					if (word != null) {
						result.mWords.add(new LeaveWord(word));
					}
				}
			}
			return result;
		}
	}
}
