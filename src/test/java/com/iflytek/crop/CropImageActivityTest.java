/*
 * Checks CropImageActivity.crop on a 400 by 200 bitmap that is red in its outer 100-pixel columns
 * and green across the middle 200.
 */
package com.iflytek.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    /** A wide picture cropped to a square keeps its middle and takes the asked size. */
    @Test
    public void cropKeepsTheMiddleAtTheAskedSize() {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            int color = x < 100 || x >= 300 ? Color.RED : Color.GREEN;
            for (int y = 0; y < 200; y++) {
                source.setPixel(x, y, color);
            }
        }
        // A centred square of the 200-pixel height spans x 100 to 299, exactly the green band, so
        // after scaling to 50 by 50 even pixels beside the corners are green.
        Bitmap cropped = CropImageActivity.crop(source, 50, 50);
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(1, 1));
        assertEquals(Color.GREEN, cropped.getPixel(48, 48));
    }
}
