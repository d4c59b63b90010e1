/*
 * Holds a queried page of message-board comments in data, which getList returns as is, null
 * included.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard.request;

import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.List;

public class QueryLeaveWordResult extends BaseListResult {

	private static final long serialVersionUID = -1985116567258876367L;

	public List<Comment> data;

	@Override
	public List getList() {
		return data;
	}
}
