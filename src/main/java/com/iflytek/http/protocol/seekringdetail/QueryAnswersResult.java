/*
 * Holds one page of answers on top of the paging fields of BasePageResult.
 */
package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查答彩详情结果集
 * 
 */
public class QueryAnswersResult extends BasePageResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list and is appended to by QueryAnswersParser.
	 */
	public List<QueryAskRingListResult.AnswerInfo> mAnswerInfos;

	public QueryAnswersResult() {
		mAnswerInfos = new ArrayList<QueryAskRingListResult.AnswerInfo>();
	}

}
