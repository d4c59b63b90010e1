/*
 * Checks buildCacheFileName: the tag, the source and the name are joined by underscores,
 * characters unfit for a file name are replaced, the URL's suffix is kept, and the result is null
 * when tag and name are blank.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void aCacheFileNameJoinsTagSourceAndNameSafelyAndKeepsTheAudioSuffix() {
        // "*" becomes "x" and "/" becomes "_", and the third argument sits between the first two
        // in the result.
        assertEquals("axb_src_c_d.mp3",
                StoragePaths.buildCacheFileName("a*b", "c/d", "src", "http://host/dir/song.mp3"));
        assertNull(StoragePaths.buildCacheFileName("", " ", "src", "http://host/dir/song.mp3"));
    }
}
