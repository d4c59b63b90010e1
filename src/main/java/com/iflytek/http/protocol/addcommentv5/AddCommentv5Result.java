/*
 * Filled by AddCommentv5Parser: each field stays null when the reply lacks that member, so both
 * can be null.
 */
package com.iflytek.http.protocol.addcommentv5;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * 发表评论(或回复)的返回结果: 新的评论, 或新的回复, 服务端返回哪个就有哪个
 */
public class AddCommentv5Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	/** 新发表的评论 */
	public CommentItem mCommentItem;

	/** 新发表的回复 */
	public ReComment mReComment;
}
