/*
 * Checks that an EditTextFilter set on an EditText cuts text to its limit, both when the whole
 * text is set and when one more character is appended to full text.
 */
package com.iflytek.lib.utility;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputLengthFilterTest {

    @Test
    public void textBeyondTheLimitIsCut() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        EditTextFilter filter = new EditTextFilter(edit, edit.getContext(), 3, 12);
        filter.setMaxTips("最多可输入12个字");
        filter.setDoReg(false);
        edit.setFilters(new InputFilter[]{filter});
        edit.setText("一二三四五六七八九十ab超出");
        // Only the first 12 chars are kept: the ten Chinese characters and the two letters. The
        // rest is dropped.
        assertEquals("一二三四五六七八九十ab", edit.getText().toString());
        edit.getText().append("c");
        // Appending to text that is already at the limit leaves the length at 12.
        assertEquals(12, edit.getText().length());
    }
}
