/*
 * Plain holder for a logged-in account's details, filled by the invokers and passed to
 * onGetUserInfoSuccess. Fields that are never set stay null; the Weibo path, for example, sets
 * only uid, nickname and access token, and leaves name and both image URLs null.
 */
package com.iflytek.lib.share;

public class ShareAccountInfo {
	private String mAccessToken;
	private String mHeadImageUrl;
	private String mHeadLargeImageUrl;
	/**
	 * The QQ path stores the same nickname here and in mNickName.
	 */
	private String mName;
	private String mNickName;
	private String mUid;
	
	public String getAccessToken() {
		return mAccessToken;
	}
	public String getHeadImageUrl() {
		return mHeadImageUrl;
	}
	public String getHeadLargeImageUrl() {
		return mHeadLargeImageUrl;
	}
	public String getName() {
		return mName;
	}
	public String getNickName() {
		return mNickName;
	}
	public String getUid() {
		return mUid;
	}
	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.mHeadImageUrl = headImageUrl;
	}
	public void setHeadLargeImageUrl(String headLargeImageUrl) {
		this.mHeadLargeImageUrl = headLargeImageUrl;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}
	public void setUid(String uid) {
		this.mUid = uid;
	}
	

	
}
