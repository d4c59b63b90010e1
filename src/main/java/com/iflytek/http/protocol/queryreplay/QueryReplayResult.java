/*
 * Holds a page of ReComment replies and merges later pages into it. mRecommentList starts null and
 * is not created here, so until it is assigned, size returns 0, get returns null and addItem does
 * nothing.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.List;

public class QueryReplayResult extends BasePageResult {

	private static final long serialVersionUID = 1L;
	
	public List mRecommentList;
	
	public int size() {
		return (null == mRecommentList) ? 0 : mRecommentList.size();
	}

	public ReComment get(int i) {
		if(mRecommentList != null && i >=0 && i < mRecommentList.size()){
			return (ReComment) mRecommentList.get(i);
		}
		return null;
	}

	public void addItem(ReComment item) {
		if(mRecommentList != null){
			mRecommentList.add(item);	
		}
	}

	@Override
	public void merge(BasePageResult result) {
		// The base merge runs first, before any type or size check, so a result of another type or
		// with an empty list still reaches it.
		super.merge(result);
		if(result instanceof QueryReplayResult){
			QueryReplayResult searchResult = (QueryReplayResult)result;
			if(searchResult.mRecommentList != null && 
					searchResult.mRecommentList.size() > 0 &&
					mRecommentList != null){
				mRecommentList.addAll(searchResult.mRecommentList);
			}
		}
		
	}
}
