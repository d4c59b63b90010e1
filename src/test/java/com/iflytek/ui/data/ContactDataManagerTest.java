/*
 * Hands ContactDataManager three contacts as a finished contact read. All three must be kept,
 * while the pick list must skip the contact with no number. Each pick entry must be marked by
 * whether its contact has a ring path. Setting null contacts afterwards must leave an empty list,
 * not a null one.
 */
package com.iflytek.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.SingleNumContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactDataManagerTest {

    private static ContactInfo contact(String id, String name, String number, String ringPath) {
        ContactInfo info = new ContactInfo();
        info.mId = id;
        info.mName = name;
        info.mNumber = number;
        info.mRingPath = ringPath;
        return info;
    }

    @Test
    public void readContactsGiveOnePickEntryPerNumber() {
        ContactDataManager manager = ContactDataManager.getInstance();
        // The middle contact has neither a number nor a ring path, so it tests the skip.
        manager.onGetContactsComplete(Arrays.asList(
                contact("1", "Alice", "13800000001", "/sdcard/ring.mp3"),
                contact("2", "NoNumber", null, null),
                contact("3", "Bob", "13800000003", null)));

        // Every contact is kept with its ringtone; the pick list skips the one without a number.
        assertEquals(3, manager.getContacts().size());
        assertEquals(2, manager.contactList.size());
        // The pick list keeps the input order, so Alice is first and Bob second.
        SingleNumContactInfo alice = manager.contactList.get(0);
        assertEquals("13800000001", alice.getPhoneNumber());
        // Alice has a ring path and Bob has none, so only Alice is marked.
        assertTrue(alice.mHasSetRing);
        assertFalse(manager.contactList.get(1).mHasSetRing);

        manager.setContacts(null);
        assertEquals(0, manager.getContacts().size());
    }
}
