/*
 * Checks that SplashImageManager reads the splash list cached in the splash.xml preferences and
 * keeps only the images whose time window includes now. Two images are stored: one ended long ago
 * and one ends far in the future. The group must start with the later one and take its link.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashImageManagerTest {

    /**
     * Builds one image element; every image starts in 2000, so only the end time decides whether
     * it is shown.
     */
    private static String image(String id, String end) {
        return "<image><id>" + id + "</id><imgurl>https://img.example.com/" + id + ".jpg</imgurl>"
                + "<linkurl>https://example.com/" + id + "</linkurl>"
                + "<starttime>2000-01-01 00:00:00</starttime><endtime>" + end + "</endtime></image>";
    }

    @Test
    public void onlyTheCachedSplashStillInItsTimeIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; the whole reply, status and return code included, is stored
        // under the content key.
        context.getSharedPreferences("splash.xml", 0).edit().putString("content",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>0</status>"
                        + "<returncode>0000</returncode>"
                        + image("spring", "2000-02-01 00:00:00")
                        + image("summer", "2999-01-01 00:00:00")
                        + "</result>").commit();

        SplashImageManager.SplashImageGroup group = new SplashImageManager(context).getSplashGroup();

        assertEquals("summer", group.getFirstItem().mId);
        assertEquals("https://example.com/summer", group.getLinkUrl());
    }
}
