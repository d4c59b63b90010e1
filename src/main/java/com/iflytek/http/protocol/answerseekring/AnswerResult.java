/*
 * Filled by AnswerParser; mAnswerInfo is null when the reply has no answer member.
 */
package com.iflytek.http.protocol.answerseekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * 答铃的结果：成功时是新加的回答。
 */
public class AnswerResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public QueryAskRingListResult.AnswerInfo mAnswerInfo;
}
