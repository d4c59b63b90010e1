/*
 * Checks that MultiPCMPlayableItem, built over two PCM files, returns -1 from read when its start
 * time is set to the combined length of the files.
 */
package com.iflytek.lib.audioplayer.item;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MultiPCMPlayableItemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a file of the given number of zero bytes in the temporary folder and returns its
     * absolute path.
     */
    private String pcm(String name, int bytes) throws IOException {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aStartAtTheEndOfAllFilesReadsEndOfStream() throws IOException {
        // 16 kHz, mono, 16 bit: 32000 bytes a second, so two files of 16000 bytes last one second
        MultiPCMPlayableItem item = new MultiPCMPlayableItem(1,
                Arrays.asList(pcm("a.pcm", 16000), pcm("b.pcm", 16000)), 16000, 1, 16);
        // The two 16000-byte files last 0.5 s each, so 1000 ms falls exactly at the end of the
        // second one and nothing is left to read.
        item.setStartMillis(1000);
        assertEquals(-1, item.read(new byte[4096], 0, 4096));
        // close is called after the read, once the item has been opened on the files.
        item.close();
    }
}
