/*
 * Opens the NewerHome rule with null, switches to the tab labelled by home_tab_video_cr, and
 * fetches over HTTP the address that tab's web view last loaded. The test passes when the returned
 * HTML contains the expected title.
 */
package com.iflytek.kuyin.bizringbase.videocr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The newer home's 视频彩铃 tab loads the stand-in's video colour-ring page at its address with the client's query. */
@RunWith(RobolectricTestRunner.class)
public class VideoCrH5FragmentTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void theTabLoadsItsPage() throws Exception {
        mHome.open(null);
        VideoCrH5Fragment page = mHome.tab(R.string.home_tab_video_cr);

        String url = shadowOf(page.mWebView).getLastLoadedUrl();
        // The loaded address is fetched as it stands and decoded as UTF-8. The HTML is the
        // assertion message, so a failure prints the page.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>视频彩铃"));
    }
}
