/*
 * Checks where an MvDetail keeps its files under the call-show root: the video under its id, the
 * audio under a hash of its URL, and a set localPath in place of the video path.
 */
package com.iflytek.kuyin.bizmvbase.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.utility.BaseUtils;
import com.iflytek.lib.utility.MD5Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MvDetailPathTest {

    @Test
    public void videoIsKeptUnderItsIdAndAudioUnderTheUrlHash() {
        Context context = RuntimeEnvironment.getApplication();
        BaseUtils.init(context);
        String root = FolderMgr.getInstance().getMvphoneshowRootDir();
        MvDetail mv = new MvDetail();
        mv.id = "mv42";
        mv.url = "http://cdn.example/v/42.mp4";
        mv.audiourl = "http://cdn.example/a/42.mp3?sign=1";

        assertEquals(root + "mv42", mv.getVideoPath());
        // The hash is taken over the whole audiourl, query included, and .mp3 is added after it.
        assertEquals(root + "audio" + File.separator + MD5Helper.md5Encode(mv.audiourl) + ".mp3",
                mv.getAudioLocalPath());

        // Once localPath is set it takes the place of the id-based path.
        mv.localPath = "/sdcard/local.mp4";
        assertEquals("/sdcard/local.mp4", mv.getVideoPath());
    }
}
