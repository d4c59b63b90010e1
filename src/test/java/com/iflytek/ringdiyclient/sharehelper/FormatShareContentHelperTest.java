/*
 * Checks that a share text built from an over-long title is cut to exactly the length limit. The
 * title stays in 【】 brackets with an ellipsis before the closing bracket.
 */
package com.iflytek.ringdiyclient.sharehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatShareContentHelperTest {

    @Test
    public void aLongTitleIsShortenedSoTheShareTextFitsTheLimit() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder title = new StringBuilder();
        // A 200-character title is longer than the whole 140-character limit, so it has to be
        // shortened.
        for (int i = 0; i < 200; i++) {
            title.append('t');
        }

        String text = FormatShareContentHelper.formatShareContent(context, title.toString(), 140);

        // The result is exactly the limit, not merely under it.
        assertEquals(140, text.length());
        assertTrue(text, text.startsWith("【ttt"));
        // The ellipsis comes after the kept part of the title and inside the closing bracket.
        assertTrue(text, text.contains("t...】"));
    }
}
