/*
 * Opens the background-music page through the router, the way another module would, and builds the
 * started intent. It checks the tab strip, the pager adapter, the first fragment and the listener
 * the page registers with the MvdiyInstance singleton. It then switches to the last tab to see
 * that tab's fragment get a view.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.bgm.local.BgmLocalAudioFragment;
import com.iflytek.kuyin.bizmvdiy.instance.MvdiyInstance;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background-music choice, opened by the router's ring module (IRingRes.goMvSelRingListPage),
 * shows its four tabs (recommended, DIY, collected, local) and registers as an open choice page.
 */
@RunWith(RobolectricTestRunner.class)
public class MvBgmSelectFragmentTest {

    @Test
    public void thePickerShowsItsFourTabs() {
        // MvdiyInstance is a singleton, so listeners left by other tests are cleared first;
        // otherwise the size check below could count more than one.
        MvdiyInstance.getInstance().listeners.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Registering fills the Router with module implementations, which getRingResImpl below
        // needs.
        RouterRegisterMgr.registerRouter(app);
        Router.getInstance().getRingResImpl().goMvSelRingListPage(app, null, null, 1, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent).setup().get();

        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.bgm_viewpager);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MvBgmSelectFragment);
        assertEquals(1, MvdiyInstance.getInstance().listeners.size());
        // the local tab is the built local-audio list
        pager.setCurrentItem(3);
        boolean localShown = false;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            localShown |= f instanceof BgmLocalAudioFragment && f.getView() != null;
        }
        assertTrue(localShown);
    }
}
