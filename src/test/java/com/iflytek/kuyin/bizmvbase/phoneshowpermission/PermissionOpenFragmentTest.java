/*
 * Both tests open the permission page through MvBaseIml.goPermissionActivity on a host activity,
 * then build the started intent as a BaseTitleFragmentActivity. The first reads the contacts row
 * before and after a grant. The second follows the guide link into a WebViewFragment and fetches
 * the loaded address from a StandIn server it starts and stops itself.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.inter.MvBaseIml;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandIn;
import server.StandInServer;

/**
 * On a MIUI phone the call-show permission page shows the contacts row off until it is granted; its
 * guide link, named 权限设置教程, opens the stand-in's guide page at its address with the phone's query.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionOpenFragmentTest {

    @Test
    public void contactsRowFollowsTheGrant() {
        // The manufacturer is set before the page is built, because the expected rows and guide
        // query depend on it.
        ShadowBuild.setManufacturer("Xiaomi");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MvBaseIml().goPermissionActivity(host, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<BaseTitleFragmentActivity> page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, started).setup();

        assertEquals("去开通", contactsRow(page.get()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Pausing and resuming the page lets it read the permission again, after which the row is
        // expected to show its granted text.
        page.pause().resume();
        assertEquals("已开通", contactsRow(page.get()));
    }

    @Test
    public void theGuideLinkOpensTheGuidePage() throws Exception {
        // This test starts its own server and stops it in finally, so the fetch below gets an
        // answer.
        StandInServer server = StandIn.start();
        try {
            ShadowBuild.setManufacturer("Xiaomi");
            BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
            new MvBaseIml().goPermissionActivity(host, null);
            BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            TextView link = page.findViewById(R.id.guide_h5_tv);
            assertEquals("权限设置教程", link.getText().toString());
            link.performClick();
            BaseFragmentActivity guide = Robolectric.buildActivity(BaseFragmentActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();

            String url = shadowOf(((WebViewFragment) guide.getFragment()).mWebView).getLastLoadedUrl();
            // The expected address is the guide URL resource with pt, index 1 and the app's AN
            // appended as a query.
            assertEquals(page.getString(R.string.biz_mv_open_permission_guide_url) + "?pt=xiaomi&index=1&an=" + AppConfig.AN, url);
            // The address is really fetched; the assertion message is the whole page, shown if the
            // heading is missing.
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("权限设置指引"));
        } finally {
            server.stop();
        }
    }

    /**
     * Measure and layout create the list's children; child 2 is the contacts row, whose
     * permission_open_tv holds the open or granted text.
     */
    private static String contactsRow(BaseTitleFragmentActivity page) {
        ListView list = page.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(2).findViewById(R.id.permission_open_tv)).getText().toString();
    }
}
