/*
 * Turns a ring-detail JSON reply into a QueryRingWithLinkResult. The base and paging fields come
 * from "result", or from the root when it is missing. The ring comes from "wk", its author from
 * "author", and each "comment" object becomes a CommentItem.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Reads a ring's detail: the "result" member (status, and the paging of the comments), the ring
 * ("wk"), its author ("author") and the first page of comments ("comment").
 */
public final class QueryRingWithLinkParser extends JsonResultParser {

	@Override
	protected final BaseResult parseResult(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		if (obj == null) {
			// Text that parses to null yields null rather than an empty result.
			return null;
		}
		QueryRingWithLinkResult result = new QueryRingWithLinkResult();
		JSONObject resultObj = obj.getJSONObject("result");
		fillBaseResult(result, resultObj != null ? resultObj : obj);
		JSONObject wk = obj.getJSONObject("wk");
		// A missing wk or author leaves that field null, so callers must check both.
		if (wk != null) {
			result.mRingResItem = new RingResItem(wk);
		}
		JSONObject author = obj.getJSONObject("author");
		if (author != null) {
			result.mAuthor = new AuthorItem(author);
		}
		JSONArray array = obj.getJSONArray("comment");
		// Null array entries are skipped; without the array the comment list stays as the result
		// created it, empty.
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				if (o != null) {
					result.mCommentList.add(new CommentItem(o));
				}
			}
		}
		return result;
	}
}
