package com.iflytek.http.protocol.addcommentv5;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * Reads the reply to a new comment: the "result" member, and the comment ("comment") or the
 * reply ("recom") the server made of it.
 */
public final class AddCommentv5Parser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			return null;
		}
		AddCommentv5Result result = new AddCommentv5Result();
		JSONObject resultObj = obj.getJSONObject("result");
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		JSONObject comment = obj.getJSONObject("comment");
		if (comment != null) {
			result.mCommentItem = new CommentItem(comment);
		}
		JSONObject recom = obj.getJSONObject("recom");
		if (recom != null) {
			result.mReComment = new ReComment(recom);
		}
		return result;
	}
}
