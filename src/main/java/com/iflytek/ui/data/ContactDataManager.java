package com.iflytek.ui.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, kept for the pages that list them: each contact with its ringtone
 * ({@link #getContacts()}), and one entry per number for the pick lists ({@link #contactList}).
 * {@link #reloadContacts(Context)} and {@link #refreshContacts()} read them again in the
 * background; the lists are replaced when the read ends.
 */
public final class ContactDataManager implements ContactsFetcher.GetContactsListener {

    private static ContactDataManager sInstance;

    /** One entry per contact number; empty until the contacts were read. */
    public volatile List<SingleNumContactInfo> contactList = new ArrayList<SingleNumContactInfo>();

    private volatile ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo>();
    private Context mContext;

    private ContactDataManager() {
    }

    public static synchronized ContactDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContactDataManager();
        }
        return sInstance;
    }

    public static boolean hasContactPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the contacts again in the background. */
    public static void reloadContacts(Context context) {
        ContactDataManager manager = getInstance();
        manager.mContext = context.getApplicationContext();
        manager.refreshContacts();
    }

    /** Reads the contacts again (e.g. after a contact's ringtone changed); nothing before the first load. */
    public void refreshContacts() {
        if (mContext != null && hasContactPermission(mContext)) {
            new ContactsFetcher(mContext, this).getPhoneContacts();
        }
    }

    /** The contacts with their ringtones, as last read or set. */
    public List<ContactInfo> getContacts() {
        return mContacts;
    }

    public void setContacts(List<ContactInfo> contacts) {
        mContacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(contacts);
    }

    @Override
    public void onGetContactsComplete(List<ContactInfo> infos) {
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        List<SingleNumContactInfo> numbers = new ArrayList<SingleNumContactInfo>();
        if (infos != null) {
            for (ContactInfo info : infos) {
                contacts.add(info);
                if (info.mNumber == null || info.mNumber.length() == 0) {
                    continue;
                }
                SingleNumContactInfo single = new SingleNumContactInfo();
                single.mId = info.mId;
                single.mName = info.mName;
                single.mNumber = info.mNumber;
                single.mNamePinYinPrefix = info.mNamePinYin;
                single.mHasSetRing = info.mRingPath != null;
                numbers.add(single);
            }
        }
        mContacts = contacts;
        contactList = numbers;
    }
}
