/*
 * Calls the Cordova bridge of KuRingCordovaActivity the way page script would. The WebView is
 * taken as the last child of root_layout, and the _cordovaNative interface is read from its
 * shadow. exec is invoked by reflection with service Page, action cdv_gotoPage and callback id c1.
 * The test expects a BaseTitleFragmentActivity to be started and a callbackFromNative call for c1.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** A web page's call to open a page of the app: the page opens and the web page hears success. */
@RunWith(RobolectricTestRunner.class)
public class PagePluginTest {

    @Test
    public void theFeedbackPageOpensAndThePageHearsSuccess() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuRingCordovaActivity.class)
                .putExtra(KuRingCordovaActivity.LINK_URL, "http://localhost/act.html?webtype=cdv");
        KuRingCordovaActivity page = Robolectric.buildActivity(KuRingCordovaActivity.class, intent).setup().get();
        ViewGroup root = page.findViewById(R.id.root_layout);
        WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // setAccessible lets reflection call exec even when the bridge class is not public.
        exec.setAccessible(true);

        exec.invoke(bridge, "Page", "cdv_gotoPage", "c1", "[{\"activityName\":\"FeedBackPage\"}]");
        ShadowLooper.idleMainLooper();
        assertEquals(BaseTitleFragmentActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // In Cordova's callbackFromNative(id, success, status, args, keepCallback), this is
        // success with status 1 (OK), argument "1" and no kept callback.
        assertEquals("cordova.callbackFromNative(\"c1\",true,1,[\"1\"],false);",
                Shadows.shadowOf(web).getLastEvaluatedJavascript());
    }
}
