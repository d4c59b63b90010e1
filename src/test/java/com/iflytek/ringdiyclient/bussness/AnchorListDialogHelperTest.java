/*
 * Checks that AnchorListDialogHelper, shown for a script with one text clip, turns that text into
 * a TTS request. A signed-in AccountInfo is saved in the config and the anchor list cache is
 * emptied. The test waits until the cache holds a result before asking the helper to download and
 * set the ring. It then waits for the server store to record a tts entry whose text is the clip's
 * text.
 */
package com.iflytek.ringdiyclient.bussness;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.data.AnchorListCacheV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorListDialogHelperTest {

    /**
     * Started when JUnit creates the instance for each test, which is why the constructor declares
     * Exception; stopServer stops it after the test.
     */
    private final StandInServer mServer = StandIn.start();

    public AnchorListDialogHelperTest() throws Exception {
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void theShownScriptsTextIsMadeIntoTheRing() {
        AccountInfo me = new AccountInfo();
        me.mId = "20001";
        me.mAccount = "13800000001";
        ConfigInfo config = new ConfigInfo();
        config.setAccountInfo(me);
        App.getInstance().saveConfig(config, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a list another test left in the singleton would skip the first page and its first anchor
        AnchorListCacheV2.getInstance(activity).release(activity);
        ScriptInfoV2 script = new ScriptInfoV2();
        script.setId("101001");
        script.setScriptName("早安");
        ScriptItemV2 clip = new ScriptItemV2();
        clip.setItemType(ScriptItemV2.TYPE_TEXT);
        clip.setItemText("早上好");
        script.addClipItem(clip);

        AnchorListDialogHelper helper = new AnchorListDialogHelper();
        helper.show(activity, script, null);
        assertTrue(StandIn.await(() -> AnchorListCacheV2.getInstance(activity).getResult() != null));
        helper.onDownloadAndSetRing(null);

        assertTrue(StandIn.await(() -> !mServer.store.records("tts", "text", "早上好").isEmpty()));
    }
}
