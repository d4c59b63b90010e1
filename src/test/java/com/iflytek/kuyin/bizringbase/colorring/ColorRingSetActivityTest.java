/*
 * Drives the colour-ring set screen through its JavaScript bridge and checks what the activity
 * hands back to its caller. The first test passes syncSetCrResult a JSON string directly. The
 * second signs a user in through the NewerHome rule and opens the screen for one ring. It then
 * fetches the page its web view loaded from the rule's server and plays that page's own sequence:
 * read getCrSetInfo, call the order endpoint with the phone and rno it reports, then sync the
 * outcome. In both tests the main looper is idled before the result intent is read, so that any
 * work queued on it has run.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ColorRingSetActivityTest {

    /**
     * A JUnit rule. The first test never calls it; the second calls open and reads pages from its
     * server.
     */
    @Rule
    public final NewerHome mHome = new NewerHome();

    @Test
    public void thePagesSetResultGoesBackToTheCaller() {
        // setup() runs create, start and resume, so the fragment exists before getFragment is
        // called.
        ColorRingSetActivity activity = Robolectric.buildActivity(ColorRingSetActivity.class).setup().get();
        ColorRingSetActivity.ColorRingSetFragment fragment =
                (ColorRingSetActivity.ColorRingSetFragment) activity.getFragment();

        // Built on the same activity and fragment the screen uses, so the call reaches the screen
        // as the page script's call would.
        new ColorRingSetActivity.ColorRingJsInject(activity, fragment)
                .syncSetCrResult("{\"d_type\":\"1\",\"d_result\":\"0\",\"d_failreason\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The synced JSON comes back as a ColorringSetresultLog under KEY_SYNC_RESULTLOG, with
        // d_type and d_result as given.
        ColorringSetresultLog log = (ColorringSetresultLog) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
        assertEquals("1", log.d_type);
        assertEquals("0", log.d_result);
    }

    /** What the stand-in answers at path. */
    private String read(String path) throws Exception {
        // path is relative; the server's url method makes it a full address, and the body is read
        // whole and decoded as UTF-8.
        return new String(new URL(mHome.server.url(path)).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theSetPageIsServedByTheStandInAndSetsARingOfTheNumbersLibrary() throws Exception {
        // user 20001 signed in; his number 13800000001 holds ring 101004 in its colour-ring library
        mHome.open("20001");
        // Signing in finishes asynchronously, so the test waits until the user manager reports a
        // phone number before building the screen.
        assertTrue(StandIn.await(() -> UserMgr.getInstance().hasPhoneNumber()));
        RingResItem ring = new RingResItem();
        ring.id = "101004";
        ring.title = "海边旋律";
        // The screen reads the ring from the EXTRA_RING_RES_ITEM extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorRingSetActivity.class)
                .putExtra(ColorRingSetActivity.EXTRA_RING_RES_ITEM, ring);
        ColorRingSetActivity activity = Robolectric.buildActivity(ColorRingSetActivity.class, intent).setup().get();
        ColorRingSetActivity.ColorRingSetFragment fragment =
                (ColorRingSetActivity.ColorRingSetFragment) activity.getFragment();
        ColorRingSetActivity.ColorRingJsInject bridge = new ColorRingSetActivity.ColorRingJsInject(activity, fragment);

        String url = shadowOf(fragment.mWebView).getLastLoadedUrl();
        // The loaded address is absolute. Cutting it one character after the start of /files/
        // turns something like …/files/p.html into files/p.html, which read() resolves against the
        // same server.
        String page = read(url.substring(url.indexOf("/files/") + 1));
        // The page must reach window.kuyin and call both getCrSetInfo and syncSetCrResult. The
        // page text is the assertion message, so a failure prints it.
        assertTrue(page, page.contains("window.kuyin") && page.contains(".getCrSetInfo()") && page.contains(".syncSetCrResult("));
        // its button, as its script does: the order op for the bridge's number and ring, the answer synced back
        JSONObject info = JSON.parseObject(bridge.getCrSetInfo());
        // The phone and rno reported by the bridge become the order request's phone and crno
        // parameters.
        JSONObject reply = JSON.parseObject(read("kuyin/DiyRing31ClientProxyService/v5/orderandsetring?phone="
                + info.getString("phone") + "&crno=" + info.getString("rno")));
        // A retcode of 0000 maps to d_result 0 and anything else maps to 1. retdesc passes through
        // as d_failreason, so a failed order makes the final assertion print the server's reason.
        bridge.syncSetCrResult("{\"d_type\":\"2\",\"d_result\":\"" + ("0000".equals(reply.getString("retcode")) ? "0" : "1")
                + "\",\"d_failreason\":\"" + reply.getString("retdesc") + "\"}");
        shadowOf(Looper.getMainLooper()).idle();

        ColorringSetresultLog log = (ColorringSetresultLog) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
        assertEquals(log.d_failreason, "0", log.d_result);
    }
}
