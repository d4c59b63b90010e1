/*
 * Copies an existing contact's fields into a subclass that also holds MV detail data; a contact
 * counts as an MV-show contact only when usid is non-empty.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.lib.basefunction.contactlist.ContactItem;

public class MvDetailContactItem extends ContactItem {

    private static final long serialVersionUID = -5428920454949055887L;

    /**
     * Copies each base field in turn; revMv, mMvDetail and usid keep their defaults, so
     * isMvShowContact returns false until usid is set.
     */
    public MvDetailContactItem(ContactItem item) {
        mId = item.mId;
        mName = item.mName;
        mFullPinYin = item.mFullPinYin;
        mPinYinPrefix = item.mPinYinPrefix;
        mPhoneNumber = item.mPhoneNumber;
        mRingName = item.mRingName;
        mRingPath = item.mRingPath;
        mPhotoThumbUri = item.mPhotoThumbUri;
    }

    @Override
    public boolean isMvShowContact() {
        return !TextUtils.isEmpty(usid);
    }

    public boolean revMv;
    public MvDetail mMvDetail;
    public String usid;

}
