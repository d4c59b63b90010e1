package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiLineTextViewTest {

    @Test
    public void ringTitleGetsOneTagPerIconFlag() {
        Context context = RuntimeEnvironment.getApplication();
        MultiLineTextView view = new MultiLineTextView(context);
        // 2 colour ring + 4 new + 8 hot, on an SMS ring.
        view.setRingTitle("Song", 2 | 4 | 8, true, false);
        assertEquals("Song 彩 新 热 短信", view.getText().toString());
        assertEquals("Song", view.getSrcText());

        // The cool-ring bit wins over the colour-ring bit; negative flags add nothing.
        view.setRingTitle("Song", 1 | 2, false, true);
        assertEquals("Song 酷·免费", view.getText().toString());
        view.setMultiLineText("Plain", -1, false, false);
        assertEquals("Plain", view.getText().toString());
    }
}
