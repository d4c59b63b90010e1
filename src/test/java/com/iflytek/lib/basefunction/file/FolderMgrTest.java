/*
 * Checks that FolderMgr.recursionDeleteFile, given a folder and a list of absolute paths to keep,
 * deletes the files outside the kept folder and leaves the kept folder's files in place.
 */
package com.iflytek.lib.basefunction.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FolderMgrTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anExcludedFolderKeepsItsFiles() throws IOException {
        // The layout is cache/kept/a.mp3 and cache/b.mp3, so the kept file sits one level deeper
        // than the one to delete.
        File kept = tmp.newFolder("cache", "kept");
        File inKept = new File(kept, "a.mp3");
        assertTrue(inKept.createNewFile());
        File other = tmp.newFile("cache/b.mp3");

        // The kept folder is passed by its absolute path, in the same form as the folder being
        // cleaned.
        FolderMgr.getInstance().recursionDeleteFile(new File(tmp.getRoot(), "cache"),
                Collections.singletonList(kept.getAbsolutePath()));

        assertFalse(other.exists());
        assertTrue(inKept.exists());
    }
}
