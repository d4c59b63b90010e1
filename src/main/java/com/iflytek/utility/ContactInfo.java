package com.iflytek.utility;

import java.io.Serializable;

/**
 * A phone contact with one number, its ringtone and, when matched, the app user behind it.
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
	public String mNumber;
	public String mNamePinYin;
	public String mRingName;
	public String mRingPath;
	public boolean mChecked;
	public boolean mHasSetRing;
	public String mUserId;
	public String mUserName;
	public String mUserPicUrl;
	public String mAudioUrl;
	public String mPath;
	public Object mDymInfo;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getContactName() {
		return mName;
	}

	public void setContactName(String name) {
		mName = name;
	}

	public String getUserNumber() {
		return mNumber;
	}

	public void setUserNumber(String number) {
		mNumber = number;
	}

	public boolean isUnCheck() {
		return !mChecked;
	}

	/** True when the name, its pinyin or the number contains the input (case ignored). */
	public boolean isMatch(String input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		String key = input.toLowerCase();
		return (mName != null && mName.toLowerCase().contains(key))
				|| (mNamePinYin != null && mNamePinYin.toLowerCase().contains(key))
				|| (mNumber != null && mNumber.contains(key));
	}
}
