/*
 * Checks that InputLengthFilter counts a wide character as two units against maxLength and cuts
 * typed text that would go past the cap.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputLengthFilterTest {

    @Test
    public void wideCharsCountTwiceAndTheOverflowIsCut() {
        // Cap 4 with "ab" typed: room for one Chinese character (2), not two.
        InputLengthFilter filter = new InputLengthFilter(null, null, 2);
        filter.maxLength = 4;
        // The arguments follow InputFilter.filter: the source and its range, the destination text,
        // and the empty range at its end being replaced.
        CharSequence kept = filter.filter("中文", 0, 2, new SpannedString("ab"), 2, 2);
        assertEquals("中", kept.toString());
    }
}
