/*
 * Draws the waveform views onto a 100 × 40 bitmap when they have fewer values than pixel columns.
 * Five values are spread over 100 columns.
 */
package com.iflytek.ringdiyclient.create;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.ui.create.CutVisualizerView;

/** The waveform of a clip: drawn one value a pixel column. */
@RunWith(RobolectricTestRunner.class)
public class VisualizerViewTest {

    @Test
    public void aClipWithFewerValuesThanPixelsIsDrawn() {
        VisualizerView view = new VisualizerView(RuntimeEnvironment.getApplication());
        // Five values for a layout 100 px wide is the case under test: there are far fewer values
        // than columns.
        view.setVisualizer(new byte[] {10, -20, 30, -40, 50}, -1, 100);
        view.layout(0, 0, 100, 40);
        final int[] drawn = new int[1];
        // The Canvas subclass replaces `drawLines` with a counter, so nothing is painted and only
        // the calls are counted.
        view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] pts, Paint paint) {
                drawn[0]++;
            }
        });
        // Exactly two `drawLines` calls are expected for this five-value clip.
        assertEquals(2, drawn[0]);
    }

    @Test
    public void aCutClipWithFewerValuesThanPixelsIsDrawn() {
        CutVisualizerView view = new CutVisualizerView(RuntimeEnvironment.getApplication());
        view.setVisualizer(new byte[] {10, -20, 30, -40, 50}, -1, 100);
        view.layout(0, 0, 100, 40);
        // This test has no assertion, so it passes as long as drawing the cut view does not throw.
        view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
    }
}
