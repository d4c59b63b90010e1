/*
 * Drives the Share plugin of KuRingCordovaActivity through the _cordovaNative bridge, with a ring
 * JSON whose shareType is filled in per call. shareType 0 opens a share dialog whose QQ friends
 * view is clicked, and the first Tencent log line must hold the ring title and web URL. shareType
 * 4 goes straight to the StatusesAPI log tag. Each call must answer its own callback id through
 * callbackFromNative.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingCordovaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** A web page's share call: the ring's share pane (to QQ) and a direct Weibo share reach the SDK stand-ins with the ring's title and link; the page hears their answer. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    /**
     * The %s is filled with the shareType by String.format, and the JSON is wrapped in [] because
     * exec takes a JSON array of arguments.
     */
    private static final String RING = "{\"workId\":\"r1\",\"title\":\"Rain\",\"description\":\"a ring\","
            + "\"picUrl\":\"http://localhost/r1.png\",\"webUrl\":\"http://localhost/ring/r1\","
            + "\"audioUrl\":\"http://localhost/r1.mp3\",\"shareType\":\"%s\"}";

    @Test
    public void aPageShareReachesTheSdkWithTheRing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuRingCordovaActivity.class)
                .putExtra(KuRingCordovaActivity.LINK_URL, "http://localhost/act.html?webtype=cdv");
        KuRingCordovaActivity page = Robolectric.buildActivity(KuRingCordovaActivity.class, intent).setup().get();
        // The WebView is found by walking the decor view, not by its position in a layout.
        WebView web = findWebView(page.getWindow().getDecorView());
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);

        exec.invoke(bridge, "Share", "cdv_share", "c1", "[" + String.format(RING, "0") + "]");
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qqfriends_view).performClick();
        ShadowLooper.idleMainLooper();
        // get(0) takes the first line logged under the Tencent tag, so an earlier line under that
        // tag in the same run would be checked instead.
        String qq = ShadowLog.getLogsForTag("Tencent").get(0).msg;
        assertTrue(qq, qq.contains("title=Rain - 铃声") && qq.contains("targetUrl=http://localhost/ring/r1"));
        // The answer has success false, status 9, argument "0" and keepCallback false; the second
        // call expects the same answer for c2.
        assertEquals("cordova.callbackFromNative(\"c1\",false,9,[\"0\"],false);",
                Shadows.shadowOf(web).getLastEvaluatedJavascript());

        exec.invoke(bridge, "Share", "cdv_share", "c2", "[" + String.format(RING, "4") + "]");
        ShadowLooper.idleMainLooper();
        String wb = ShadowLog.getLogsForTag("StatusesAPI").get(0).msg;
        assertTrue(wb, wb.contains("Rain") && wb.contains("http://localhost/ring/r1"));
        assertEquals("cordova.callbackFromNative(\"c2\",false,9,[\"0\"],false);",
                Shadows.shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * Depth-first search that returns the first WebView it meets, or null if the tree has none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
