package com.iflytek.kuyin.bizringbase.colorring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.model.ring.RingResItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ColorRingSetActivityTest {

    @Test
    public void thePagesSetResultGoesBackToTheCaller() {
        ColorRingSetActivity activity = Robolectric.buildActivity(ColorRingSetActivity.class).setup().get();
        ColorRingSetActivity.ColorRingSetFragment fragment =
                (ColorRingSetActivity.ColorRingSetFragment) activity.getFragment();

        new ColorRingSetActivity.ColorRingJsInject(activity, fragment)
                .syncSetCrResult("{\"d_type\":\"1\",\"d_result\":\"0\",\"d_failreason\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ColorringSetresultLog log = (ColorringSetresultLog) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
        assertEquals("1", log.d_type);
        assertEquals("0", log.d_result);
    }

    @Test
    public void theSetPageIsServedByTheStandInAndAsksTheBridgeForTheRing() throws Exception {
        StandInServer server = StandIn.start();
        try {
            RingResItem ring = new RingResItem();
            ring.id = "r1001";
            ring.title = "晴天";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorRingSetActivity.class)
                    .putExtra(ColorRingSetActivity.EXTRA_RING_RES_ITEM, ring);
            ColorRingSetActivity activity = Robolectric.buildActivity(ColorRingSetActivity.class, intent).setup().get();
            ColorRingSetActivity.ColorRingSetFragment fragment =
                    (ColorRingSetActivity.ColorRingSetFragment) activity.getFragment();

            String url = shadowOf(fragment.mWebView).getLastLoadedUrl();
            String page = new String(new URL(server.url(url.substring(url.indexOf("/files/") + 1))).openStream()
                    .readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("window.kuyin") && page.contains(".getCrSetInfo()") && page.contains(".syncSetCrResult("));
            assertEquals("晴天", JSON.parseObject(new ColorRingSetActivity.ColorRingJsInject(activity, fragment)
                    .getCrSetInfo()).getString("title"));
        } finally {
            server.stop();
        }
    }
}
