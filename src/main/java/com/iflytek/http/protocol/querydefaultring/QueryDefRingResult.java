/*
 * Carries the default ring returned by a query in one DefaultRingInfo object. Each setter and
 * getter pair reads or writes one field of that object, so getDefaultRingInfo returns the very
 * instance the setters change.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

public class QueryDefRingResult extends BaseResult {

	/**
	 * Created with the result so the setters never meet a null holder. All five accessor pairs go
	 * through this one object.
	 */
	private DefaultRingInfo mDefRing = new DefaultRingInfo();

	public DefaultRingInfo getDefaultRingInfo() {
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

	/**
	 * The user's default ring: id, name, audio address, category and when it was made.
	 */
	public static class DefaultRingInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mRingName;
		public String mAudioUrl;
		public String mCategoryName;
		public String mCreateTime;
	}
}
