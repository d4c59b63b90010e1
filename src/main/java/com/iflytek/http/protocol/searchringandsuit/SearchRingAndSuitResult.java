/*
 * Holds a page of search results split into ring items and suit items, plus the terms and
 * identifiers of the search. isKeyWord compares keyword, singer and song together. isSameKeyStr
 * compares the key string ignoring case and is false if either side is null. The add methods
 * append to the two lists, which start empty.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchRingAndSuitResult extends BasePageResult {

	private static final long serialVersionUID = -7411058955504407249L;
	public List mRingList = new ArrayList();
	public List mSuitList = new ArrayList();
	public String mKeyStr;
	public String mSearchSid;
	/** 搜索类型 */
	public String mSearchType;
	public String mKeyWord;
	public String mSinger;
	public String mSong;
	
	public String mVssid;
	public String mVslog;

	public int getRingListSize() {
		return mRingList.size();
	}

	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}

	public boolean isKeyWord(String keyword, String singer, String song) {
		return	StringHelper.isEqual(this.mKeyWord, keyword)
				&& StringHelper.isEqual(this.mSinger, singer)
				&& StringHelper.isEqual(this.mSong, song);
	}

	public boolean isSameKeyStr(final String str) {
		if (str == null || mKeyStr == null)
			return false;
		return str.equalsIgnoreCase(mKeyStr);
	}
	
	public int ringSize() {
		return mRingList == null ? 0 : mRingList.size();
	}
	
	public int suitSize() {
		return mSuitList == null ? 0 : mSuitList.size();
	}
	
	public void addRing(final RingResItem item) {
		this.mRingList.add(item);
	}
	
	public void addSuit(final SuitItem item) {
		this.mSuitList.add(item);
	}
	
	public int mRingCount;
	
	public int mSuitCount;
	
	public void addRingList(List ringArray) {
		this.mRingList.addAll(ringArray);
	}
	
	public void addSuitList(List suitArray) {
		this.mSuitList.addAll(suitArray);
	}
	
	public String mFine;
	
	/**
	 * More is reported if the base class says so, or if the total minus the suit count exceeds the
	 * argument. For example, total 50 with 10 suits and argument 30 gives 40 > 30, which is true.
	 */
	public boolean hasMore(int total) {
		return super.hasMore()
				|| (getTotal() - mSuitCount > total);
	}
}
