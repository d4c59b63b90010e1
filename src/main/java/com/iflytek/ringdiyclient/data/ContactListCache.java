/*
 * Keeps two contact lists in memory for the life of the process, one saved through saveAll and one
 * through save, together with a persisted flag recording whether contact fetching has started. The
 * lists are held by the references passed in and are not written to disk. Only the flag goes to
 * its own shared preferences file.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.utility.ContactInfo;

import java.util.List;

/**
 * 联系人缓存
 *
 */
public class ContactListCache {

    /**
     * Set by save; it stays null until the first save call.
     */
    List<ContactInfo> mContactList;

    /**
     * Set by saveAll and kept separate from mContactList, so each list is checked on its own.
     */
    List<ContactInfo> mAllContactList;

    private static ContactListCache mInstance;

    //保存是否已开始获取联系人标志的文件名
    private static final String HAS_START_GET_CONTACTS_FILE = "has_start_get_contacts.xml";
    //记录是否已开始获取联系人
    private static final String HAS_START_GET_CONTACTS = "has_start_get_contacts";

    public static final ContactListCache getInstance() {
        if (mInstance == null) {
            mInstance = new ContactListCache();
        }
        return mInstance;
    }

    public void saveAll(List<ContactInfo> list) {
        mAllContactList = list;
    }

    public boolean isAllContactEmpty() {
        // A null list and an empty list both count as empty, so callers need not check for null
        // first.
        return mAllContactList == null || mAllContactList.isEmpty();
    }

    public List<ContactInfo> getAllContactList() {
        return mAllContactList;
    }

    public void save(List<ContactInfo> list) {
        mContactList = list;
    }

    public boolean isEmpty() {
        return mContactList == null || mContactList.isEmpty();
    }

    public List<ContactInfo> getContactList() {
        return mContactList;
    }

    /**
     * 是否已开始获取联系人
     */
    public boolean hasStartGetContacts(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(HAS_START_GET_CONTACTS_FILE, Context.MODE_PRIVATE);
        // Returns false when the flag has never been saved, for example on a first run.
        return sharedPreferences.getBoolean(HAS_START_GET_CONTACTS, false);
    }


    /**
     * 保存是否已开始获取联系人
     */
    public void saveStartGetContactsStatus(Context context, boolean hasStart) {
        SharedPreferences sp = context.getSharedPreferences(HAS_START_GET_CONTACTS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(HAS_START_GET_CONTACTS, hasStart);
        // commit writes synchronously, so hasStartGetContacts reads the new value right after this
        // call returns.
        editor.commit();
    }

}
