/*
 * Checks that ContactNameIndex gives a Chinese name's pinyin initials and sets each added
 * contact's prefix to the first initial, or "#" for a name of digits.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContactNameIndexTest {

    @Test
    public void contactsAreIndexedByTheirNamesFirstPinyinInitial() {
        assertEquals("ZS", ContactNameIndex.getPinyinInitial("张三"));

        SingleNumContactInfo li = new SingleNumContactInfo();
        ContactNameIndex.addContact("李四", li);
        SingleNumContactInfo number = new SingleNumContactInfo();
        ContactNameIndex.addContact("10086", number);

        assertEquals("L", li.mNamePinYinPrefix);
        assertEquals("#", number.mNamePinYinPrefix);
    }
}
