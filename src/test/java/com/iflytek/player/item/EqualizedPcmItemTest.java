/*
 * Checks that an EqualizedPcmItem whose seekPosition equals the length of its single 3200-byte PCM
 * file returns -1 from read, the end-of-data value, instead of bytes or an exception.
 */
package com.iflytek.player.item;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizedPcmItemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A start position at the end of the file reads as the end of the data. */
    @Test
    public void seekToTheEndReadsNothing() throws Exception {
        File pcm = tmp.newFile("a.pcm");
        FileOutputStream out = new FileOutputStream(pcm);
        out.write(new byte[3200]);
        out.close();
        EqualizedPcmItem item = new EqualizedPcmItem(new String[] {pcm.getPath()}, 16000, 1);
        // Set to the full 3200 bytes, so no data is left after the start position.
        item.seekPosition = pcm.length();

        assertEquals(-1, item.read(new byte[1024]));
        item.close();
    }
}
