package com.iflytek.http.protocol.queryreplay;

/**
 * One page of the replies to a comment, as QueryReplyRequest returns it.
 */
public class QueryReplyResult extends QueryReplayResult {

	private static final long serialVersionUID = 1L;
}
