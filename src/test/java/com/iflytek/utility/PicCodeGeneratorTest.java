/*
 * Checks that PicCodeGenerator at level 1 draws a bitmap of the requested 68x32 size whose answer
 * is four digits, equal to the shown text.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicCodeGeneratorTest {

    @Test
    public void levelOneDrawsFourDigitsAndKeepsTheAnswer() {
        PicCodeGenerator generator = new PicCodeGenerator(1);

        Bitmap bitmap = generator.generateBitmap(68, 32);

        assertEquals(68, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        assertTrue(generator.answer, generator.answer.matches("[0-9]{4}"));
        // At this level the drawn text and the expected answer are the same string.
        assertEquals(generator.answer, generator.text);
    }
}
