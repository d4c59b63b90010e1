package com.iflytek.kuyin.bizmine.changering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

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
        new MineTabPresenter(app, null, null).clickChangeSmsRing();
        Intent intent = shadowOf(app).getNextStartedActivity();

        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.biz_mine_changering_sms),
                ((TextView) activity.findViewById(com.iflytek.lib.view.R.id.lib_view_title_tv)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("本地", pager.getAdapter().getPageTitle(4));
        ChangeRingByRecFragment rec = (ChangeRingByRecFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertNotNull(rec.getView().findViewById(com.iflytek.lib.view.R.id.xrecyclerview));
    }
}
