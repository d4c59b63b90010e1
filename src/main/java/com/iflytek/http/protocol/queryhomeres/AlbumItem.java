/*
 * Holds one album entry read from a JSON object, together with the rings it carries and a
 * separately loaded page of rings. The JSON constructor copies each key only when it is present,
 * so absent keys leave the field defaults, and it parses the numeric counts through NumberParser
 * with zero as the fallback. The type checks and ring queries then read those fields. hasMoreRing
 * compares the embedded rings with the server's ring count, while hasRingResult and hasGetAllRing
 * read mRingResult, which neither constructor fills in and callers must assign.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String ALBUM_TYPE_PIC = "1";

	public static final String ALBUM_TYPE_VIDEO = "2";

	public AlbumItem() {
		super();
	}

	public AlbumItem(JSONObject item) {
		if (item.containsKey("albumno")) {
			this.mAlbumNo = item.getString("albumno");
		}

		if (item.containsKey("albumtype")) {
			this.mAlbumType = item.getString("albumtype");
		}

		if (item.containsKey("albumname")) {
			this.mAlbumName = item.getString("albumname");
		}

		if (item.containsKey("content")) {
			this.mContent = item.getString("content");
		}

		if (item.containsKey("imgurl")) {
			this.mImgUrl = item.getString("imgurl");
		}
		if (item.containsKey("simgurl")) {
			this.mSmallImgUrl = item.getString("simgurl");
		}

		if (item.containsKey("videourl")) {
			this.mVideoUrl = item.getString("videourl");
		}

		// The key name is used exactly as spelled; its text is parsed as a long with 0 passed as
		// the fallback.
		if (item.containsKey("vplayttimes")) {
			this.mVideoPlayTimes = NumberParser.parseLong(
					item.getString("vplayttimes"), 0l);
		}

		if (item.containsKey("createdtime")) {
			this.mCreatedTime = item.getString("createdtime");
		}

		if (item.containsKey("sharetimes")) {
			this.mShareTimes = item.getString("sharetimes");
		}

		if (item.containsKey("commenttimes")) {
			this.mCommentTimes = NumberParser.parseInt(
					item.getString("commenttimes"), 0);
		}

		if (item.containsKey("ringcount")) {
			this.mRingCount = NumberParser.parseInt(
					item.getString("ringcount"), 0);
		}

		if (item.containsKey("albumdesc")) {
			this.mAlbumDesc = item.getString("albumdesc");
		}

		if (item.containsKey("author")) {
			JSONObject jAuthor = item.getJSONObject("author");
			if (jAuthor != null) {
				this.mAuthor = new AuthorItem(jAuthor);
			}
		}

		// Each reslist element is cast to JSONObject and wrapped in a RingResItem in server order,
		// so a non-object element throws ClassCastException; a null array leaves mRingList null.
		if (item.containsKey("reslist")) {
			JSONArray jResList = item.getJSONArray("reslist");

			if (jResList != null) {
				Iterator<Object> ite = jResList.iterator();
				this.mRingList = new ArrayList<RingResItem>();
				while (ite.hasNext()) {
					JSONObject jObj = (JSONObject) ite.next();
					RingResItem ringRes = new RingResItem(jObj);
					this.mRingList.add(ringRes);
				}
			}
		}

		if (item.containsKey("isnew")) {
			this.mIsNew = item.getString("isnew");
		}
	}

	public boolean isNewAlbum() {
		return "1".equals(this.mIsNew);
	}

	public boolean isPicAlbum() {
		return ALBUM_TYPE_PIC.equalsIgnoreCase(mAlbumType);
	}

	/**
	 * A video album needs both type "2" and a non-blank video URL, so a type-2 album without a URL
	 * is neither a picture album nor a video album.
	 */
	public boolean isVideoAlbum() {
		return ALBUM_TYPE_VIDEO.equalsIgnoreCase(mAlbumType)
				&& StringUtils.isNotBlank(mVideoUrl);
	}
	
	public boolean hasRingResult () {
		return this.mRingResult != null && mRingResult.mRingList != null && mRingResult.mRingList.size() > 0;
	}

	/**
	 * For example, 10 embedded rings against an mRingCount of 25 gives true; a null mRingList
	 * gives false whatever the count.
	 */
	public boolean hasMoreRing() {
		return mRingList != null && mRingList.size() < mRingCount;
	}
	
	/**
	 * True once the loaded page list reaches the total reported by mRingResult, for example 20
	 * items against a total of 20.
	 */
	public boolean hasGetAllRing () {
		return this.mRingResult != null && this.mRingResult.mRingList != null 
						&& this.mRingResult.mRingList.size() >= this.mRingResult.getTotal();
	}

	/**
	 * Returns null instead of throwing when the list is missing or the position is outside 0 to
	 * size-1.
	 */
	public RingResItem getRingItem(int position) {
		if (this.mRingList != null) {
			if (position < 0 || position >= this.mRingList.size()) {
				return null;
			}
			return this.mRingList.get(position);
		}
		return null;
	}
	
	public String mAlbumNo;
		
	public String mAlbumType;
	
	public String mAlbumName;
	
	public String mContent;
	
	public String mImgUrl;
	
	public String mSmallImgUrl;
	
	public String mVideoUrl;
	
	public long mVideoPlayTimes = 0l;
	
	public String mCreatedTime;
	
	public String mShareTimes;
	
	public int mCommentTimes;
	
	/**
	 * Total reported by the server, which hasMoreRing compares with the rings actually embedded.
	 */
	public int mRingCount;
	
	public String mAlbumDesc;
	
	// 专辑的所有者
	public AuthorItem mAuthor;
	
	// 专辑里铃声列表
	public List<RingResItem> mRingList;
	
	public boolean mShowAllRing = false;
	
	/**
	 * Separately loaded ring page, left null by both constructors; hasRingResult and hasGetAllRing
	 * depend on it.
	 */
	public QueryAlbumResResult mRingResult;
	
	// 标识是否是新专辑
	public String mIsNew;
	
}
