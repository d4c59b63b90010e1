/*
 * Serializable contact record with public fields. Code can fill it directly or through the nested
 * builder, whose setters collect values that the builder constructor then copies field by field.
 * The pinyin prefix can be derived from the full pinyin or set on its own, and the order of those
 * two setter calls decides which value wins.
 */
package com.iflytek.lib.basefunction.contactlist;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactItem implements Serializable {

	private static final long serialVersionUID = 5112470778569204678L;

	public String mId;
	public String mName;
	public String mFullPinYin;
	public String mPinYinPrefix;
	public String mPhoneNumber;
	public String mPhotoThumbUri;
	public String mRingName;
	public String mRingPath;

	private static final String NUMBER_SPLIT_DOT_WITH_ESCAPE = "\\|\\|\\|";

	public boolean isMvShowContact() {

		// Returns false for every contact.
		return false;
	}

	public boolean isSpecialRingContact() {
		// Only mRingPath decides this: a ring name with a null or empty path still counts as no
		// special ring.
		return !TextUtils.isEmpty(mRingPath);
	}

	public ContactItem() {

	}

	/**
	 * Never returns null: a null or empty number becomes "", and any other value is returned
	 * unchanged.
	 */
	public String showDisplayPhoneNumber() {
		if (TextUtils.isEmpty(mPhoneNumber)) {
			return "";
		} else {
			return mPhoneNumber;
		}
	}

	/**
	 * Copies values as they are, nulls included; the builder's phoneNumbers lands in mPhoneNumber.
	 */
	public ContactItem(ContactBuilder builder) {
		this.mId = builder.id;
		this.mName = builder.name;
		this.mFullPinYin = builder.fullPinYin;
		this.mPinYinPrefix = builder.pinYinPrefix;
		this.mPhoneNumber = builder.phoneNumbers;
		this.mRingName = builder.ringName;
		this.mRingPath = builder.ringPath;
		this.mPhotoThumbUri = builder.photoThumbUri;
	}

	public static class ContactBuilder {
		private String id;
		private String name;
		private String fullPinYin;
		private String pinYinPrefix;
		private String phoneNumbers;
		private String ringName;
		private String ringPath;
		private String photoThumbUri;

		public ContactBuilder() {
		}

		public ContactItem build() {
			ContactItem item = new ContactItem(this);
			return item;
		}

		/**
		 * For "zhangsan" the prefix becomes "z". A null or empty argument leaves the earlier
		 * prefix in place. A later setPinYinPerFix call overrides this prefix, and an earlier one
		 * is overwritten here when the pinyin is non-empty.
		 */
		public ContactBuilder setFullPinYin(String fullPinYin) {
			this.fullPinYin = fullPinYin;
			if (!TextUtils.isEmpty(fullPinYin)) {
				this.pinYinPrefix = fullPinYin.substring(0, 1);
			}
			return this;
		}

		public ContactBuilder setId(String id) {
			this.id = id;
			return this;
		}

		public ContactBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ContactBuilder setPhoneNumbers(String phoneNumbers) {
			this.phoneNumbers = phoneNumbers;
			return this;
		}

		public ContactBuilder setPhotoThumbUri(String photoThumbUri) {
			this.photoThumbUri = photoThumbUri;
			return this;
		}

		public ContactBuilder setPinYinPerFix(String pinYinPrefix) {
			this.pinYinPrefix = pinYinPrefix;
			return this;
		}

		public ContactBuilder setRingName(String ringName) {
			this.ringName = ringName;
			return this;
		}

		public ContactBuilder setRingPath(String ringPath) {
			this.ringPath = ringPath;
			return this;
		}
	}
}
