/*
 * Checks that an image collect which cannot reach the server is queued again. A StandIn server is
 * started and stopped at once so that nothing answers, and the manager singleton is reset with
 * unInit. After addItem, the test waits for the item's commit status to return to 0.
 */
package com.iflytek.ringdiyclient.collect;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.ringdiyclient.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageCollectManagerTest {

    @Test
    public void aCollectThatCannotReachTheServerWaitsToBeSentAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.start().stop();
        App.getInstance().saveConfig(new ConfigInfo(), false);
        ImageCollectManager.getInstance(app).unInit();
        YouTuScriptInfo image = new YouTuScriptInfo();
        image.mId = "p1";
        image.mTypeId = "1";

        ImageCollectManager.getInstance(app).addItem(image, app);

        assertTrue("the failed collect was sent again at once", StandIn.await(() -> image.getCommitStatus() == 0));
    }
}
