/*
 * Represents one entry of a home-page resource list, whose mResType says which nested object
 * applies: album, single, ask-ring or activity. The JSON constructor builds every nested object
 * whose key is present, whatever the type, and each is* check needs both the matching type code
 * and a non-null nested object. An album is kept only if it is a picture album or a playable video
 * album. An entry of type "3" holding any other album therefore reports false from isAlbum.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.io.Serializable;

public class KuRingResItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String RESTYPE_SINGLE = "1";

	public static final String RESTYPE_SUIT = "2";

	public static final String RESTYPE_ALBUM = "3";
	
	public static final String RESTYPE_ACTIVITY = "4";
	
	public static final String RESTYPE_ASKRING = "5";

	public KuRingResItem() {
		super();
	}

	public KuRingResItem(JSONObject item) {
		if (item.containsKey("restype")) {
			this.mResType = item.getString("restype");
		}

		if (item.containsKey("resno")) {
			this.mResNo = item.getString("resno");
		}

		if (item.containsKey("imgurl")) {
			this.mImgUrl = item.getString("imgurl");
		}

		if (item.containsKey("resdesc")) {
			this.mResDesc = item.getString("resdesc");
		}

		if (item.containsKey("createdtime")) {
			this.mCreatedTime = item.getString("createdtime");
		}

		if (item.containsKey("album")) {
			JSONObject jObj = item.getJSONObject("album");
			if (jObj != null) {
				AlbumItem albumItem = new AlbumItem(jObj);
				// If the album is dropped here, mAlbumItem stays null, so isAlbum returns false; a
				// type-2 album with no video URL is one such case.
				if (albumItem.isPicAlbum() || albumItem.isVideoAlbum()) {
					this.mAlbumItem = albumItem;
				}
			}
		}

		if (item.containsKey("single")) {
			JSONObject jSingle = item.getJSONObject("single");
			if (jSingle != null) {
				this.mSingleItem = new SingleItem(jSingle);
			}
		}
		
		if (item.containsKey("askring")) {
			JSONObject obj = item.getJSONObject("askring");
			if (obj != null) {
				this.mAskRingItem = new QueryAskRingListResult.AskRingItem(obj);
			}
		}
		
		if (item.containsKey("actinfo")) {
			JSONObject obj = item.getJSONObject("actinfo");
			if (obj != null) {
				this.mActItem = new ActivityItem(obj);
			}
		}
		
		// Start and end of the entry's validity window; QueryHomeResResult parses them with the
		// pattern "yyyy-MM-dd HH:mm:ss" and drops items where either is blank.
		if (item.containsKey("starttime")) {
			this.mStartTime = item.getString("starttime");
		}
		
		if (item.containsKey("endtime")) {
			this.mEndTime = item.getString("endtime");
		}

	}

	/**
	 * Type code "1" alone is not enough; a missing or null single object also gives false.
	 */
	public boolean isSingle() {
		return RESTYPE_SINGLE.equalsIgnoreCase(mResType)
				&& this.mSingleItem != null;
	}

	public boolean isAlbum() {
		return RESTYPE_ALBUM.equalsIgnoreCase(mResType)
				&& this.mAlbumItem != null;
	}
	
	public boolean isAskRing() {
		return RESTYPE_ASKRING.equalsIgnoreCase(mResType)
				&& this.mAskRingItem != null;
	}

	public boolean isActivity() {
		return RESTYPE_ACTIVITY.equalsIgnoreCase(mResType)
				&& this.mActItem != null;
	}
	
	// 结果类型,1：铃声|2：套装铃声|3：专辑|4：活动|5：求铃声
	public String mResType;
	
	public String mStartTime;
	
	public String mEndTime;
	
	public String mResNo;
	
	public String mImgUrl;
	
	public String mResDesc;
	
	public String mCreatedTime;
	
	// 专辑信息
	public AlbumItem mAlbumItem;
	
	// 铃声（或套装）信息
	public SingleItem mSingleItem;
	
	// 求铃声信息
	public QueryAskRingListResult.AskRingItem mAskRingItem;
	
	// 活动信息
	public ActivityItem mActItem;

}
