/*
 * Checks how the wallpaper tip counts its showings. isFirstShow and needShowTip hold at first, and
 * needShowTip stays true for MAX_SHOW_COUNT rounds of notifyAddCount. Both are false after those
 * rounds.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTipUtilTest {

    @Test
    public void theTipShowsOnTheFirstThreeHomeVisitsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(WallpaperTipUtil.isFirstShow(context));
        for (int i = 0; i < WallpaperTipUtil.MAX_SHOW_COUNT; i++) {
            assertTrue(WallpaperTipUtil.needShowTip(context));
            WallpaperTipUtil.notifyAddCount(context);
        }
        assertFalse(WallpaperTipUtil.isFirstShow(context));
        assertFalse(WallpaperTipUtil.needShowTip(context));
    }
}
