package com.iflytek.utility;

import java.io.Serializable;

/**
 * A contact reduced to one phone number, for pick lists.
 */
public class SingleNumContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
	public String mNumber;
	public String mNamePinYinPrefix;
	public boolean mHasSetRing;
	public boolean mSelected;

	public String getPhoneNumber() {
		return mNumber;
	}

	/** True when the name, its pinyin initials or the number contains the query (case ignored). */
	public boolean isMatch(String query) {
		if (query == null || query.length() == 0) {
			return true;
		}
		String key = query.toLowerCase();
		return (mName != null && mName.toLowerCase().contains(key))
				|| (mNamePinYinPrefix != null && mNamePinYinPrefix.toLowerCase().contains(key))
				|| (mNumber != null && mNumber.contains(key));
	}
}
