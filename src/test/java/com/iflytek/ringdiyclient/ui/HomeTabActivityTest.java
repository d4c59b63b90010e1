package com.iflytek.ringdiyclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The newer version's home, started by intent: a tap on a tab shows its page, the create tab opens the create dialog; the
 * delayed start-up runs and the home stays up. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

    @Test
    public void eachTabShowsItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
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
}
