/*
 * Seeds the call-show folder with a marked local video, another video and an audio file. It then
 * checks that PhoneShowAPI reports the marked one as the local show, and that clearing the cache
 * removes and counts only the others.
 */
package com.iflytek.kuyin.bizmvbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.utility.BaseUtils;
import com.iflytek.lib.utility.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhoneShowAPITest {

    /**
     * Creates missing parent folders, fills the file with size zero bytes so its length is known,
     * and returns it for later checks.
     */
    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void clearingTheCacheKeepsOnlyTheLocalShowVideo() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        BaseUtils.init(context);
        PhoneShowAPI.init(context, 3);
        PhoneShowAPI api = PhoneShowAPI.getInstance();
        // Before any id is stored there is no local show.
        assertNull(api.getLocalShow(context));

        File root = new File(FolderMgr.getInstance().getMvphoneshowRootDir());
        File local = write(new File(root, "show1"), 10);
        File other = write(new File(root, "show2"), 20);
        File audio = write(new File(root, "audio" + File.separator + "a.mp3"), 5);
        // Storing show1 under this preference key is what marks it as the local show.
        new SharedPreferencesUtils(context).put("key_mv_local_show_id", "show1");

        MvDetail show = api.getLocalShow(context);
        assertEquals("show1", show.id);
        assertEquals(local.getAbsolutePath(), show.localPath);

        // The returned count is the bytes removed: show2's 20 plus a.mp3's 5 gives 25, while
        // show1's 10 bytes stay.
        assertEquals(25, api.clearPhoneShowCache(context));
        assertTrue(local.exists());
        assertFalse(other.exists());
        assertFalse(audio.exists());
    }
}
