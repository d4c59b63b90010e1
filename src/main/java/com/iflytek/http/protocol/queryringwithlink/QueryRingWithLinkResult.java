/*
 * Holds a ring's detail as read by QueryRingWithLinkParser: the ring, its author and the first
 * page of comments, whose paging is given by the inherited page fields.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声详情: 铃声, 作者, 以及评论的第一页 (分页信息即评论的分页)
 */
public class QueryRingWithLinkResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public RingResItem mRingResItem;

	public AuthorItem mAuthor;

	/**
	 * Starts empty so the parser can add to it directly.
	 */
	public List<CommentItem> mCommentList = new ArrayList<CommentItem>();
}
