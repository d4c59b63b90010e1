/*
 * Checks the drawing order of RingTagSpan: the background drawable is painted first, then the tag
 * text over it. The drawable and the canvas are anonymous subclasses that write into one shared
 * list, so the assertion compares the sequence of calls rather than pixels.
 */
package com.iflytek.kuyin.bizringbase.impl.ringtag;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingTagSpanTest {

    @Test
    public void theTagTextIsDrawnOverItsBackground() {
        final List<String> drawn = new ArrayList<>();
        Drawable background = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                drawn.add("background");
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.OPAQUE;
            }
        };
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // any other overload would not appear in the list.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        RingTagSpan span = new RingTagSpan(RuntimeEnvironment.getApplication(), background, 0xFFFFFFFF, 2);

        // Draws the whole two-character text (start 0, end 2) at x 0, with top 0, baseline y 30
        // and bottom 40.
        span.draw(canvas, "彩铃", 0, 2, 0, 0, 30, 40, new Paint());

        assertEquals(Arrays.asList("background", "彩铃"), drawn);
    }
}
