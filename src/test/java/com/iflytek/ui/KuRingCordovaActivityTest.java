/*
 * Builds KuRingCordovaActivity in Robolectric and checks two things. The user agent of the page's
 * web view must end with the app code and the ANDROID_ID set before the activity starts. A
 * KYActWebPage link whose page address sits outside a query must leave the activity open.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages' user agent names the app code and the device, which the start-up set. */
@RunWith(RobolectricTestRunner.class)
public class KuRingCordovaActivityTest {

    @Test
    public void theUserAgentNamesTheAppAndTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is written before setup so the activity reads a known value. The agent must
        // then end with it after "kyversion:".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Intent intent = new Intent(app, KuRingCordovaActivity.class)
                .putExtra(KuRingCordovaActivity.LINK_URL, "http://localhost/act");
        KuRingCordovaActivity activity = Robolectric.buildActivity(KuRingCordovaActivity.class, intent).setup().get();

        // the page's web view is the last view of its root layout
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout);
        String agent = ((WebView) root.getChildAt(root.getChildCount() - 1)).getSettings().getUserAgentString();
        // The agent itself is the assertion message, so a failure shows the whole string.
        assertTrue(agent, agent.endsWith(" appcode:kyls kyversion:a1b2c3"));
    }

    @Test
    public void aSchemeLinkWithThePageOutsideAQueryOpensThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, KuRingCordovaActivity.class)
                .setData(Uri.parse("KYActWebPage://pageurl=http://localhost/act"));
        KuRingCordovaActivity activity = Robolectric.buildActivity(KuRingCordovaActivity.class, intent).setup().get();

        // Not finishing after setup shows the activity kept running with this link.
        assertFalse(activity.isFinishing());
    }
}
