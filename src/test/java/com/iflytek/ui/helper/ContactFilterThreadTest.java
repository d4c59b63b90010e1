/*
 * Checks that ContactFilterThread, given two contacts and a callback, answers a query with spaces
 * around it by returning only the contact whose pinyin contains it. The callback may run on
 * another thread. Its result is therefore passed out through a one-slot array and a latch, and the
 * test waits on the latch before asserting.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.utility.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactFilterThreadTest {

    /**
     * Builds a contact with only the name, pinyin and number set; its other fields keep their
     * defaults.
     */
    private static ContactInfo contact(String name, String pinyin, String number) {
        ContactInfo c = new ContactInfo();
        c.mName = name;
        c.mNamePinYin = pinyin;
        c.mNumber = number;
        return c;
    }

    @Test
    public void typingPartOfAPinyinNameFindsThatFriend() throws Exception {
        ContactInfo zhang = contact("张三", "zhangsan", "13900000001");
        ContactInfo li = contact("李四", "lisi", "13900000002");
        // A one-element array lets the anonymous callback store its result, since locals it
        // captures must be effectively final.
        final List<?>[] shown = new List<?>[1];
        final CountDownLatch answered = new CountDownLatch(1);
        ContactFilterThread filter = new ContactFilterThread(Arrays.asList(zhang, li),
                new ContactFilterThread.ContactFilterCallback() {
                    @Override
                    public void onFilterResult(List<ContactInfo> contacts) {
                        shown[0] = contacts;
                        answered.countDown();
                    }
                });

        // The query is still expected to match "zhangsan" despite the spaces around it; "lisi"
        // does not contain "zhang".
        filter.filter(" zhang ");

        // False here means no callback arrived within five seconds, which is not the same as an
        // empty result.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(zhang), shown[0]);
        // Stops the filter's thread so it does not outlive the test.
        filter.quit();
    }
}
