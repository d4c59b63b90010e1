package com.iflytek.ringdiyclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.corebusiness.h5colorringorder.ExtractHTMLTool;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** The newer version's home, started by intent: a tap on a tab shows its page, the create tab opens the create dialog; the
 * delayed start-up runs and the home stays up; the hidden colour-ring order page it opens is read once loaded. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

    private static HomeTabActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return Robolectric.buildActivity(HomeTabActivity.class).setup().get();
    }

    @Test
    public void eachTabShowsItsPage() {
        HomeTabActivity home = openHome();
        assertTrue(home.mTabViews.size() > 1);
        for (int i = home.mTabViews.size() - 1; i >= 0; i--) {
            TabView tab = home.mTabViews.get(i);
            tab.mRootView.performClick();
            if (tab.mIndex < 0) {
                // The create tab has no page: it opens the create dialog over the home.
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
                continue;
            }
            assertEquals(tab.mIndex, home.mTabViewPager.getCurrentItem());
            System.out.println("Newer home tab [" + tab.mTabTv.getText() + "]");
        }
        // the delayed start-up (launch init, ads) runs and the home stays up
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(home.isFinishing());
    }

    @Test
    public void anExitBeforeTheDelayedStartUpRunsNone() {
        openHome().finish();
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(controller.get().mH5CLOManager);
    }

    @Test
    public void theHiddenColourRingOrderPageIsReadOnceLoaded() {
        HomeTabActivity home = openHome();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        WebView webView = home.mH5CLOManager.mWebView;
        ShadowWebView page = shadowOf(webView);
        assertEquals(home.getString(R.string.biz_rb_colorring_set_url), page.getLastLoadedUrl());

        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("javascript:window.H5CLOBridge.showSource("));
        // the page answers through the bridge the manager registered
        ((ExtractHTMLTool.HtmlBridge) page.getJavascriptInterface("H5CLOBridge")).showSource("<body>设置彩铃</body>", "onPageLoaded");
        assertEquals("<body>设置彩铃</body>", home.mH5CLOManager.mHtml);
    }
}
