/*
 * Uses the NewerHome rule to open the home as user 20001 and click the mine tab's user-info row,
 * which starts the user main page in a BaseTitleFragmentActivity. The first test waits for the
 * pager's titles, then checks the ID label and that the ring page's presenter loads the user's six
 * rings. The second test removes the UserMainPageFragment and then delivers follow and unfollow
 * failures to it; the test passes when neither call throws.
 */
package com.iflytek.kuyin.bizmine.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.corebusiness.store.StorePresenter;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.kuyin.bizmvring.usermainpage.UserMvDiyListFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.NewerHome;
import com.iflytek.ringres.myringlist.MyDiyRingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

/** A user's main page: the user's ID, and the MV and ring tabs are that user's works, from the modules on the router. */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageFragmentTest {

    /**
     * JUnit builds a new test object for each method, so each test gets its own NewerHome with its
     * own home and server.
     */
    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void theMainPageListsTheUsersMvsAndRings() {
        // user 20001 made the MVs 501001 and 501011 and six rings
        mHome.open("20001");
        // Row 0 of the mine tab is the user-info row, and clicking its root view starts the main
        // page that NewerHome.next returns.
        MineTabFragment mine = mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_mine);
        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mRootView.performClick();
        BaseTitleFragmentActivity activity = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mian_page_ring_mv_vp);
        // The title 视频铃声 2 counts the user's two MVs, 501001 and 501011; StandIn.await must report
        // true for the adapter existing with that title.
        assertTrue(StandIn.await(() -> pager.getAdapter() != null
                && "视频铃声 2".equals(pager.getAdapter().getPageTitle(0))));
        assertEquals("ID:20001", ((TextView) activity.findViewById(R.id.main_page_id)).getText().toString());

        BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof UserMvDiyListFragment);
        // Page 1 is a MyDiyRingFragment. After it is selected, its presenter's mListResult is
        // awaited; it must query user 20001 and hold the six rings that user made.
        MyDiyRingFragment rings = (MyDiyRingFragment) adapter.getItem(1);
        pager.setCurrentItem(1);
        assertTrue(StandIn.await(() -> rings.mPresenter.mListResult != null));
        assertEquals("20001", rings.mQueryUsid);
        assertEquals(6, rings.mPresenter.mListResult.size());
    }

    @Test
    public void aFollowFailureArrivingAfterThePageIsRemovedIsDropped() {
        mHome.open("20001");
        MineTabFragment mine = mHome.tab(com.iflytek.ringdiyclient.R.string.home_tab_mine);
        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mRootView.performClick();
        BaseTitleFragmentActivity activity = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        UserMainPageFragment page = (UserMainPageFragment) activity.getFragment();
        // commitNow removes the fragment synchronously, so the results below reach a fragment that
        // is no longer attached.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        // Both callbacks get a failure with ERROR_SERVER. The test has no assertions and passes
        // when they return without throwing.
        page.onFollowResult(false, StorePresenter.ERROR_SERVER);
        page.onUnfollowResult(false, StorePresenter.ERROR_SERVER);
    }
}
