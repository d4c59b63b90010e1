/*
 * Filters contacts on a background HandlerThread and reports the matches through a
 * ContactFilterCallback. Each contact is tested with ContactInfo.isMatch against the upper-cased,
 * trimmed input. The constructor starts the thread, and filter() lazily builds the handler and
 * posts each non-blank query as message 100. That message path serves exact repeats from a
 * per-instance cache and checks the longest cached prefix before scanning. Blank input is answered
 * immediately on the caller's thread with the unfiltered list. When nothing matches, the shared
 * static allContacts list is delivered and cached in place of an empty result.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class ContactFilterThread extends HandlerThread {

    /**
     * Static, shared by every instance, and delivered as the fallback whenever nothing matches, so
     * receivers get this same list object.
     */
    public static final List<ContactInfo> allContacts = new ArrayList<ContactInfo>();

    /**
     * Keys are upper-cased, trimmed queries; values are exactly what was delivered for them. Only
     * handleMessage touches it, so all access stays on this thread.
     */
    private HashMap<String, List<ContactInfo>> resultCache = new HashMap<String, List<ContactInfo>>();
    /**
     * Held by reference; the caller's later edits affect later scans.
     */
    private final List<ContactInfo> contacts;
    private final ContactFilterCallback callback;

    private ContactFilterHandler handler;


    public ContactFilterThread(List<ContactInfo> contacts, ContactFilterCallback callback) {
        super("ContactFilter");
        this.contacts = contacts;
        this.callback = callback;
        // Started here so getLooper() in filter() has a thread to wait on; getLooper blocks until
        // the looper is ready.
        start();
    }

    /**
     * Runs on the caller's thread. For example, " li " is posted as "LI", while "" or spaces make
     * an immediate callback with contacts.
     */
    public final void filter(String input) {
        if (handler == null) {
            handler = new ContactFilterHandler(getLooper());
        }

        if (StringUtils.isBlank(input)) {
            // 空的输入直接显示所有联系人
            callback.onFilterResult(contacts);
        } else {
            String task = input.toUpperCase().trim();
                // Code 100 takes the cached path; the 101 branch runs only for messages posted
                // with that code.
                Message msg = handler.obtainMessage(100, task); // contact filter
                handler.sendMessage(msg);
        }
    }

    private final class ContactFilterHandler extends Handler {

        public ContactFilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    String task1 = (String) msg.obj;
                    List<ContactInfo> contacts1 = contacts;
                    String cached = null;
                    int maxLen = 0;
                    if (resultCache.containsKey(task1)) {
                        callback.onFilterResult(resultCache.get(task1));
                    } else {
                        // Longest cached prefix wins; with "Z" and "ZH" cached, the query "ZHA"
                        // selects the "ZH" list.
                        if (!resultCache.isEmpty()) {
                            for (String key : resultCache.keySet()) {
                                if (task1.startsWith(key)) {
                                    int len = key.length();
                                    if (len > maxLen) {
                                        cached = key;
                                        maxLen = len;
                                    }
                                }
                            }
                            if (cached != null) {
                                contacts1 = resultCache.get(cached);
                            }
                        }
                        // The prefix list only gates the scan: if it is empty, the query is cached
                        // as allContacts without scanning.
                        if (contacts1.isEmpty()) {
                            resultCache.put(task1, allContacts);
                            callback.onFilterResult(allContacts);
                        } else {
                            List<ContactInfo> result1 = new ArrayList<ContactInfo>();
                            // Scans the full contacts list, not the prefix-narrowed one.
                            for (ContactInfo contact : contacts) {
                                if (matches(contact, task1)) {
                                    result1.add(contact);
                                }
                            }
                            // A query with no matches is cached as allContacts, so repeating it
                            // returns the fallback without a scan.
                            if (result1.isEmpty()) {
                                resultCache.put(task1, allContacts);
                                callback.onFilterResult(allContacts);
                            } else {
                                resultCache.put(task1, result1);
                                callback.onFilterResult(result1);
                            }
                        }
                    }
                    break;
                case 101:
                    String task2 = (String) msg.obj;
                    // Uncached path: an empty source list or a blank query delivers allContacts
                    // directly.
                    if (!contacts.isEmpty() && !StringUtils.isBlank(task2)) {
                        List<ContactInfo> result2 = new ArrayList<ContactInfo>();
                        for (ContactInfo contact : contacts) {
                            if (matches(contact, task2)) {
                                result2.add(contact);
                            }
                        }
                        if (result2.isEmpty()) {
                            callback.onFilterResult(allContacts);
                        } else {
                            callback.onFilterResult(result2);
                        }
                    } else {
                        callback.onFilterResult(allContacts);
                    }
                    break;
            }
        }
    }

    /**
     * Null contacts never match; the test is delegated to ContactInfo.isMatch with the upper-cased
     * query.
     */
    private static boolean matches(ContactInfo contact, String input) {
        if (contact == null) {
            return false;
        }
        return contact.isMatch(input);
    }

    /**
     * Invoked on the caller's thread for blank input and on the filter thread otherwise, so view
     * updates need their own thread switch.
     */
    public interface ContactFilterCallback {
        void onFilterResult(List<ContactInfo> contacts);
    }

}
