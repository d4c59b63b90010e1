/*
 * Describes one share target: its id, display name, account user name and bind state, whether it
 * is selected, the minimum level and platform it needs, and four image resource ids for its
 * selected, unselected, bound and unbound looks. It is Serializable, so serialVersionUID must stay
 * 1 for data serialized earlier to keep loading.
 */
package com.iflytek.ringdiyclient.data;

import java.io.Serializable;

/**
 * 一个分享目标（新浪微博、腾讯微博、人人、开心、微信好友、微信朋友圈）及其帐号绑定状态
 */
public class ShareItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 绑定状态：已绑定 */
	public static final int BIND_STATE_BOUND = 1;
	/** 绑定状态：未绑定 */
	public static final int BIND_STATE_UNBOUND = 0;

	private String mId;
	private String mShareName;
	private String mUserName;
	/**
	 * The manager sets only BIND_STATE_BOUND or BIND_STATE_UNBOUND, but setBindState accepts any
	 * int; every value other than BIND_STATE_BOUND counts as unbound in isBindAccount.
	 */
	private int mBindState = BIND_STATE_UNBOUND;
	private boolean mSelected = false;
	/**
	 * Stays 1 when the item is built with the no-argument constructor.
	 */
	private int mMinAPILevel = 1;
	private String mMinPlatForm;
	private int mSelectImage;
	private int mUnSelectImage;
	private int mBindImage;
	private int mUnBindImage;

	/**
	 * Leaves id, names and platform null, every image id 0, and the item unbound and unselected.
	 */
	public ShareItem() {
	}

	public ShareItem(String id, String shareName, int minAPILevel, String minPlatForm, int selectImage,
			int unSelectImage, int bindImage, int unBindImage) {
		mId = id;
		mShareName = shareName;
		mMinAPILevel = minAPILevel;
		mMinPlatForm = minPlatForm;
		mSelectImage = selectImage;
		mUnSelectImage = unSelectImage;
		mBindImage = bindImage;
		mUnBindImage = unBindImage;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getShareName() {
		return mShareName;
	}

	public void setShareName(String shareName) {
		mShareName = shareName;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public int getBindState() {
		return mBindState;
	}

	public void setBindState(int bindState) {
		mBindState = bindState;
	}

	public boolean isBindAccount() {
		return mBindState == BIND_STATE_BOUND;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public int getMinAPILevel() {
		return mMinAPILevel;
	}

	public String getMinPlatForm() {
		return mMinPlatForm;
	}

	public int getSelectImage() {
		return mSelectImage;
	}

	public int getUnSelectImage() {
		return mUnSelectImage;
	}

	public int getBindImage() {
		return mBindImage;
	}

	public int getUnBindImage() {
		return mUnBindImage;
	}
}
