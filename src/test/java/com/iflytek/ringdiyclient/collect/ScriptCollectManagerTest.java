/*
 * Checks that a collect in flight when the app stopped is restored as pending. One script is
 * added, the commit list is emptied as though it had been sent, the state is saved, the cancel
 * file is deleted and the singleton is released. A fresh instance must then report one item to
 * commit.
 */
package com.iflytek.ringdiyclient.collect;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScriptCollectManagerTest {

    @Test
    public void collectInFlightWhenTheAppStoppedIsSentAgainWithoutACancelFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ScriptCollectManager.getInstance(app).unInit();
        ScriptCollectManager mgr = ScriptCollectManager.getInstance(app);
        ScriptInfoV2 info = new ScriptInfoV2();
        info.setId("s1");
        mgr.addItem(info);
        // sent, and no answer came before the app stopped
        mgr.setCommitItems(new ArrayList<>());
        mgr.save(app);
        app.deleteFile(ScriptCollectManager.COLLECT_CANCEL_FILE_NAME);
        mgr.unInit();

        assertEquals(1, ScriptCollectManager.getInstance(app).getNeedCommitCount());
    }
}
