/*
 * A serializable holder of one account's fields, with plain getters and setters. The only derived
 * value is getUserId, which falls back to the uid when no separate user id has been set.
 */
package com.iflytek.share;

import java.io.Serializable;

/**
 * A bound social account: its ids, names, head images and access token.
 */
public class ShareAccountInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String mUid;
	private String mUserId;
	private String mName;
	private String mNickName;
	private String mHeadImageUrl;
	private String mHeadLargeImageUrl;
	private String mAccessToken;
	private String mAccountInfo;

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getUserId() {
		// For example, setUid("123") with no setUserId call makes this return "123"; after
		// setUserId with a non-null value, that value is returned instead.
		return mUserId != null ? mUserId : mUid;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getHeadImageUrl() {
		return mHeadImageUrl;
	}

	public void setHeadImageUrl(String url) {
		mHeadImageUrl = url;
	}

	public String getHeadLargeImageUrl() {
		return mHeadLargeImageUrl;
	}

	public void setHeadLargeImageUrl(String url) {
		mHeadLargeImageUrl = url;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	/** The raw account record the platform returned. */
	public String getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(String info) {
		mAccountInfo = info;
	}
}
