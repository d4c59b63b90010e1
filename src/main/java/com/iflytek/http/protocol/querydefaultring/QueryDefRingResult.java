package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;

/**
 * Every setter and getter works on the one DefaultRingInfo created with this result, which is
 * never replaced, so getDefaultRingInfo never returns null.
 */
public class QueryDefRingResult extends BaseResult {

	private QueryDefRingResult$DefaultRingInfo mDefRing = new QueryDefRingResult$DefaultRingInfo();

	public QueryDefRingResult$DefaultRingInfo getDefaultRingInfo() {
		return mDefRing;
	}

	public void setAudioUrl(String audioUrl) {
		mDefRing.mAudioUrl = audioUrl;
	}

	public String getAudioUrl() {
		return mDefRing.mAudioUrl;
	}

	public void setRingId(String ringid) {
		mDefRing.mId = ringid;
	}

	public String getRingId() {
		return mDefRing.mId;
	}

	public void setRingName(String ringName) {
		mDefRing.mRingName = ringName;
	}

	public String getRingName() {
		return mDefRing.mRingName;
	}	
	
	public void setCategoryName(String categoryName) {
		mDefRing.mCategoryName = categoryName;
	}

	public String getCategoryName() {
		return mDefRing.mCategoryName;
	}

	public void setCreateTime(String createTime) {
		mDefRing.mCreateTime = createTime;
	}

	public String getCreateTime() {
		return mDefRing.mCreateTime;
	}
}
