/*
 * Follows MineTabPresenter.clickChangeSmsRing into the activity it starts and checks the SMS-ring
 * change page. The page should have its title and a five-page ViewPager, with a list on the first
 * page. It then gives the first page's ChangeRingByRecFragment one ring directly and searches the
 * fragment's view tree for that ring's title and the set-SMS label.
 */
package com.iflytek.kuyin.bizmine.changering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.minetab.MineTabPresenter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeRingTabFragmentTest {

    @Test
    public void theMineTabOpensTheChangeSmsRingTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // The click is expected to start an activity; getNextStartedActivity on the application's
        // shadow hands back its intent, which is replayed into a real activity below.
        new MineTabPresenter(app, null, null).clickChangeSmsRing();
        Intent intent = shadowOf(app).getNextStartedActivity();

        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                .setup().get();
        // Idling the main looper runs whatever the setup posted to the main thread, so the pager
        // and its fragments exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.biz_mine_changering_sms),
                ((TextView) activity.findViewById(com.iflytek.lib.view.R.id.lib_view_title_tv)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Index 4 in the title checks below is the last of these five pages.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("本地", pager.getAdapter().getPageTitle(4));
        // The adapter is cast to FragmentPagerAdapter to reach page 0's fragment, whose view must
        // already contain the xrecyclerview list.
        ChangeRingByRecFragment rec = (ChangeRingByRecFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertNotNull(rec.getView().findViewById(com.iflytek.lib.view.R.id.xrecyclerview));

        // a page of rings shows as rows labelled for the SMS ring (the rows hold Fresco views)
        if (!Fresco.hasBeenInitialized()) {
            // An existing directory is put in nativeLibraryDir before Fresco.initialize runs. The
            // hasBeenInitialized guard keeps Fresco from being initialized a second time when
            // another test in the same process already did it.
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(app);
        }
        RingResItem ring = new RingResItem();
        ring.id = "r1";
        ring.title = "晴天";
        // The ring is marked expanded; the second check below expects the set-SMS label among the
        // row's views.
        ring.mExpandStatus = true;
        ArrayList<RingResItem> rings = new ArrayList<>();
        rings.add(ring);
        // The one-ring list goes straight to onDataLoaded without a request, and the looper is
        // idled afterwards so the list can bind its row.
        rec.onDataLoaded(true, rings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(rec.getView(), "晴天"));
        assertTrue(hasText(rec.getView(), app.getString(R.string.biz_rb_opt_setsms)));
    }

    /**
     * Depth-first search of the view tree. It returns true as soon as a TextView's text equals
     * text exactly, and false when nothing in the subtree matches. A view that is neither a
     * TextView nor a ViewGroup is a leaf that can only match as a TextView.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
