/*
 * Holds a dynamic-detail reply: the base paging and status fields, the comments in the order the
 * parser adds them, and one FriendsDymInfo.
 */
package com.iflytek.http.protocol.querydymdetail;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querycomment.QueryCommentResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryDymDetailResult extends BasePageResult {
	private List<QueryCommentResult.CommentInfo> mCommentList = new ArrayList<QueryCommentResult.CommentInfo>();
	public FriendsDymInfo mDym;
	public QueryDymDetailResult(){
		
	}
	public void addCommentItem(QueryCommentResult.CommentInfo info){
		mCommentList.add(info);
	}
	
	public void setDynamic(FriendsDymInfo info){
		mDym = info;
	}

	/**
	 * This returns the live list rather than a copy, so a caller's changes alter this result.
	 */
	public List<QueryCommentResult.CommentInfo> getCommentList(){
		return mCommentList;
	}
	
	public int getCommentListSize(){
		return mCommentList.size();
	}
}
