/*
 * Builds the page for the bare address localhost/act/1 and reads the last URL loaded into the
 * WebView it placed in webviewLayout, which is expected to have gained an http scheme.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity page opens its address in the web view, "http://" put in front of a bare host. */
@RunWith(RobolectricTestRunner.class)
public class HuoDongViewEntityTest {

    @Test
    public void loadsTheActivityAddress() {
        AppSession.getInstance().getConfigInfo().setAccountInfo(null); // signed out, whatever ran before
        AnimationActivity host = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        HuoDongViewEntity page = new HuoDongViewEntity(host, host.getApplication(), host,
                "localhost/act/1", "act", "1", "0");
        // The WebView is found by type among webviewLayout's children; if there were several, the
        // last one would be kept.
        ViewGroup layout = page.getView().findViewById(R.id.webviewLayout);
        WebView web = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof WebView) {
                web = (WebView) layout.getChildAt(i);
            }
        }
        // getLastLoadedUrl comes from Robolectric's WebView shadow and reports the URL the page
        // asked to load, without any network access.
        assertEquals("http://localhost/act/1", shadowOf(web).getLastLoadedUrl());
    }
}
