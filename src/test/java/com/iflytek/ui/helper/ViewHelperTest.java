/*
 * Checks that setGenderIconByCode leaves the text view without a right-hand compound drawable for
 * a gender code it does not know.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    @Test
    public void anUnknownGenderCodeShowsNoIcon() {
        TextView name = new TextView(RuntimeEnvironment.getApplication());
        ViewHelper.setGenderIconByCode(name, 3, 15.0F, 15.0F);
        // Index 2 of getCompoundDrawables is the right drawable, in the order left, top, right,
        // bottom.
        assertNull(name.getCompoundDrawables()[2]);
    }
}
