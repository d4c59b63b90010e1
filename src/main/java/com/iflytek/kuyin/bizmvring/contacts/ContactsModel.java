package com.iflytek.kuyin.bizmvring.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizringbase.setringspecial.contact.BasePresenter;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoHelper;
import com.iflytek.utility.ContactNameIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The MV contact list's data: the phone's contacts (name, first number, photo, own ring) with the
 * video ring received from each (the net show stored for one of its numbers), read on a worker
 * thread and handed to the presenter in batches; the per-type lists and the search result.
 * The lists are changed on the main thread only (the presenter posts there).
 */
public class ContactsModel {

    /**
     * Contacts without a received video ring. A top-level list: back closes the page, an empty
     * list shows the "no contacts" view.
     */
    public static final int TYPE_WITHOUT_MV = 1;
    /**
     * All contacts. The list the presenter starts on and returns to from types 3 and 4; back closes
     * the page, an empty list shows the "no contacts" view.
     */
    public static final int TYPE_ALL = 2;
    /**
     * Contacts whose video ring was received. A sub-list of type 2 (back returns there); being
     * empty is normal, so no "no contacts" view.
     */
    public static final int TYPE_WITH_MV = 3;
    /**
     * Contacts with a ring of their own. A sub-list of type 2 (back returns there); being empty is
     * normal, so no "no contacts" view. A ring changed on the detail page moves a contact in or out.
     */
    public static final int TYPE_SPECIAL_RING = 4;

    private static final int BATCH_SIZE = 50;

    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE};

    private final BasePresenter<MvDetailContactItem> mPresenter;

    private final List<MvDetailContactItem> mAllContacts = new ArrayList<>();
    private final Map<Integer, List<MvDetailContactItem>> mTypeLists = new HashMap<>();
    private final List<MvDetailContactItem> mSearchResult = new ArrayList<>();
    private int mSearchType;
    private String mSearchKey;
    private boolean mHasSearch;

    private volatile Thread mLoader;

    public ContactsModel(BasePresenter<MvDetailContactItem> presenter) {
        mPresenter = presenter;
        for (int type = TYPE_WITHOUT_MV; type <= TYPE_SPECIAL_RING; type++) {
            mTypeLists.put(type, new ArrayList<MvDetailContactItem>());
        }
    }

    /**
     * Reads the phone's contacts on a worker thread; without the permission (or any contact) the
     * presenter gets one empty, final batch.
     */
    public void loadContacts(Context context) {
        cancelLoad();
        mAllContacts.clear();
        for (List<MvDetailContactItem> list : mTypeLists.values()) {
            list.clear();
        }
        final Context appContext = context.getApplicationContext();
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                readContacts(appContext, Thread.currentThread());
            }
        });
        mLoader = loader;
        loader.start();
    }

    public void cancelLoad() {
        mLoader = null;
    }

    private void readContacts(Context context, Thread self) {
        Map<String, NetShowBean> shows = new HashMap<>();
        for (NetShowBean show : NetShowDao.getInstance(context).queryAll()) {
            if (!TextUtils.isEmpty(show.scid)) {
                shows.put(formatNumber(show.phoneNumber), show);
            }
        }
        List<MvDetailContactItem> batch = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + ", "
                            + ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            MvDetailContactItem item = null;
            while (cursor != null && cursor.moveToNext()) {
                if (mLoader != self) {
                    return;
                }
                String id = cursor.getString(0);
                String number = cursor.getString(2);
                if (item == null || !TextUtils.equals(item.mId, id)) {
                    if (item != null) {
                        batch.add(item);
                        if (batch.size() >= BATCH_SIZE) {
                            mPresenter.onLoadedContact(false, batch);
                            batch = new ArrayList<>();
                        }
                    }
                    item = newItem(context, cursor);
                }
                NetShowBean show = shows.get(formatNumber(number));
                if (show != null && item.mMvDetail == null) {
                    item.revMv = true;
                    item.mMvDetail = toMvDetail(context, show);
                }
            }
            if (item != null) {
                batch.add(item);
            }
        } catch (SecurityException e) {
            // No contacts permission: an empty list.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (mLoader == self) {
            mLoader = null;
            mPresenter.onLoadedContact(true, batch);
        }
    }

    private MvDetailContactItem newItem(Context context, Cursor cursor) {
        String name = cursor.getString(1);
        String initials = ContactNameIndex.getPinyinInitial(name);
        ContactItem.ContactBuilder builder = new ContactItem.ContactBuilder()
                .setId(cursor.getString(0))
                .setName(name)
                .setPhoneNumbers(cursor.getString(2))
                .setPhotoThumbUri(cursor.getString(3))
                .setPinYinPerFix(initials.length() > 0 && ContactNameIndex.isIndexLetter(initials.charAt(0))
                        ? initials.substring(0, 1) : "#");
        String ring = cursor.getString(4);
        if (!TextUtils.isEmpty(ring)) {
            // A media id as last segment is looked up in the media store, anything else is the ring.
            String last = ring.substring(ring.lastIndexOf('/') + 1);
            AudioInfo audio = TextUtils.isDigitsOnly(last) && last.length() > 0
                    ? AudioInfoHelper.getAudioInfo(context, Long.parseLong(last)) : null;
            builder.setRingName(audio != null ? audio.mName : last).setRingPath(audio != null ? audio.mPath : ring);
        }
        return new MvDetailContactItem(builder.build());
    }

    private static MvDetail toMvDetail(Context context, NetShowBean show) {
        MvDetail mv = PhoneShowAPI.getInstance().getNetShow(context, show.scid);
        mv.name = show.name;
        mv.simg = show.poster;
        if ("2".equals(show.resType)) {
            mv.srcType = MvDetail.MV_SOURCE_TYPE_IMAGE;
            mv.picUrls = show.url;
        } else {
            mv.srcType = MvDetail.MV_SOURCE_TYPE_VIDEO;
            mv.url = ListUtils.isEmpty(show.url) ? null : show.url.get(0);
        }
        return mv;
    }

    /** The number without separators and country code, e.g. "+86 138-0000-0000" gives "13800000000". */
    private static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private static boolean isOfType(MvDetailContactItem item, int type) {
        boolean hasMv = item.revMv && item.mMvDetail != null;
        switch (type) {
            case TYPE_WITHOUT_MV:
                return !hasMv;
            case TYPE_WITH_MV:
                return hasMv;
            case TYPE_SPECIAL_RING:
                return item.isSpecialRingContact();
            default:
                return true;
        }
    }

    private static boolean matches(MvDetailContactItem item, String key) {
        String lowerKey = key.toLowerCase(Locale.ROOT);
        return (item.mName != null && item.mName.toLowerCase(Locale.ROOT).contains(lowerKey))
                || (item.mPhoneNumber != null && item.mPhoneNumber.contains(key))
                || ContactNameIndex.getPinyinInitial(item.mName).toLowerCase(Locale.ROOT).contains(lowerKey);
    }

    public void appendContacts(boolean isOver, List<MvDetailContactItem> contacts) {
        mAllContacts.addAll(contacts);
    }

    /** Adds the batch to the type lists and, while searching, searches the current type again. */
    public void updateFilteredLists(List<MvDetailContactItem> contacts, boolean isSearching, int type, String searchKey) {
        for (MvDetailContactItem item : contacts) {
            for (Map.Entry<Integer, List<MvDetailContactItem>> entry : mTypeLists.entrySet()) {
                if (isOfType(item, entry.getKey())) {
                    entry.getValue().add(item);
                }
            }
        }
        if (isSearching) {
            searchContacts(type, searchKey);
        }
    }

    /** The list of the type, the same list object as long as the model lives. */
    public List<MvDetailContactItem> getContactsByType(int type) {
        List<MvDetailContactItem> list = mTypeLists.get(type);
        return list != null ? list : mTypeLists.get(TYPE_ALL);
    }

    /** The contacts of the type whose name, number or name initials hold the key (all for no key). */
    public List<MvDetailContactItem> searchContacts(int type, String searchKey) {
        mSearchType = type;
        mSearchKey = searchKey;
        mHasSearch = true;
        mSearchResult.clear();
        for (MvDetailContactItem item : getContactsByType(type)) {
            if (TextUtils.isEmpty(searchKey) || matches(item, searchKey)) {
                mSearchResult.add(item);
            }
        }
        return mSearchResult;
    }

    public List<MvDetailContactItem> getSearchResult() {
        return mSearchResult;
    }

    public void clearSearchResult() {
        mHasSearch = false;
        mSearchResult.clear();
    }

    /** A contact's ring changed: the type lists (and a running search) are sorted again. */
    public void updateContactRings() {
        for (Map.Entry<Integer, List<MvDetailContactItem>> entry : mTypeLists.entrySet()) {
            entry.getValue().clear();
        }
        updateFilteredLists(mAllContacts, false, TYPE_ALL, null);
        if (mHasSearch) {
            searchContacts(mSearchType, mSearchKey);
        }
    }
}
