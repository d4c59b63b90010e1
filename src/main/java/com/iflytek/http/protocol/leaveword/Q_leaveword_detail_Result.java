package com.iflytek.http.protocol.leaveword;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言详情: 留言及其回复的一页 (分页信息即回复的分页). 留言已被删除时 mLeaveWord 为空
 */
public class Q_leaveword_detail_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public LeaveWord mLeaveWord;

	/** Appends a further page of replies to the word's replies. */
	public void addReWords(List<ReLeaveWord> rewords) {
		if (mLeaveWord == null || rewords == null) {
			return;
		}
		if (mLeaveWord.mReList == null) {
			mLeaveWord.mReList = new ArrayList<ReLeaveWord>();
		}
		mLeaveWord.mReList.addAll(rewords);
	}
}
