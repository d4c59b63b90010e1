/*
 * Holds ring search results, meaning the ring list plus the search metadata returned with it.
 * merge appends another result's rings and takes over all its metadata, even null values. After
 * several merges, the list spans every merged page while the metadata reflects the last one
 * merged.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.common.util.CollectionUtils;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**搜索铃声返回结果*/
public class SearchRingResult extends BasePageResult
{
	private static final long serialVersionUID = -7411058955504407249L;

	/**铃声列表*/
	public List<RingResItem> mRingList = new ArrayList<RingResItem>();
	/**铃声数量*/
	public int mRingCount;
	
	public String mKeyWord;
	public String mSinger;
	public String mSong;
	public String mSearchType;
	public String mSearchSid;
	public String mFine;
	public String mVslog;
	public String mVssid;
	
	public String mKeyStr;
	
	public String mKeyWordType;
	
	public String mTolerance;
	
	/**获取返回的搜索铃声结果的数量*/
	public int getRingListSize()
	{
		return mRingList.size();
	}
	
	public void setKeyWord(String watchWord)
	{
		this.mKeyWord = watchWord;
	}
	
	public int ringSize()
	{
		// Unlike getRingListSize, this tolerates a null list, which can only arise if the public
		// field is reassigned.
		return mRingList == null ? 0 : mRingList.size();
	}
	
	public void addRing(RingResItem ring)
	{
		mRingList.add(ring);
	}

	public void addRingList(List<RingResItem> ringList)
	{
		mRingList.addAll(ringList);
	}
	
	public boolean hasMore(int pageSize)
	{
		// Reports more when the base class does or when the total exceeds the given page size;
		// with total 35 and pageSize 20 it returns true whatever the base flag says.
		return super.hasMore() || this.getTotal() > pageSize;
	}

	@Override
	public void merge(BasePageResult result) {
		super.merge(result);
		if(result != null && result instanceof SearchRingResult){
			SearchRingResult ringResult = (SearchRingResult) result;
			this.mRingCount = ringResult.mRingCount;
			this.mKeyWord = ringResult.mKeyWord;
			this.mSinger = ringResult.mSinger;
			this.mSong = ringResult.mSong;
			this.mSearchSid = ringResult.mSearchSid;
			this.mSearchType = ringResult.mSearchType;
			this.mFine = ringResult.mFine;
			this.mVssid = ringResult.mVssid;
			this.mVslog = ringResult.mVslog;
			this.mKeyStr = ringResult.mKeyStr; 
			this.mKeyWordType = ringResult.mKeyWordType;
			this.mTolerance = ringResult.mTolerance;
			if(CollectionUtils.isNotEmpty(ringResult.mRingList)){
				this.mRingList.addAll(ringResult.mRingList);
			}
		}
	}

}
