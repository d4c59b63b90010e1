/*
 * Robolectric tests of the ring tab through the NewerHome rule, each first waiting until the tab's
 * presenter holds ring items. One compares the loaded pages with the server catalogue's rings
 * table, one checks that the set-local action opens SetLocalRingDialog, and one, signed in as
 * 20001 with a phone number, checks that the colour-ring action starts ColorRingSetActivity and
 * nothing else.
 */
package com.iflytek.ringres.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetActivity;
import com.iflytek.kuyin.bizringbase.impl.AbstractBaseRingViewHolder;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.StandIn;

/** The newer home's ring tab shows the stand-in's recommended rings, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabFragmentTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void theRingTabPagesTheRecommendedRings() {
        mHome.open(null);
        RecommendTabFragment tab = mHome.tab(R.string.home_tab_ring);
        List<Map<String, String>> rings = mHome.server.catalogue.table("rings");
        assertTrue(StandIn.await(() -> tab.mPresenter.getRingResItems().size() > 0));
        assertEquals(20, tab.mPresenter.getRingResItems().size());
        // The first row after the title row shows the catalogue's first ring.
        assertEquals(rings.get(0).get("title"), ((AbstractBaseRingViewHolder) tab.getChildView(1)).mTitleTv.getText().toString());

        RecyclerView list = tab.mRecyclerView;
        // Scrolling to the last adapter position brings on the next page; the wait below ends once
        // more than 20 items are held.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(StandIn.await(() -> tab.mPresenter.getRingResItems().size() > 20));
        assertEquals(40, tab.mPresenter.getRingResItems().size());
        // Item 20, the first of the second page, matches catalogue row 20, so paging resumes right
        // where the first page stopped.
        assertEquals(rings.get(20).get("title"), tab.mPresenter.getRingResItems().get(20).title);
    }

    @Test
    public void aRingOfTheRingTabCanBeSetAsALocalRing() {
        mHome.open(null);
        RecommendTabFragment tab = mHome.tab(R.string.home_tab_ring);
        assertTrue(StandIn.await(() -> tab.mPresenter.getRingResItems().size() > 0));
        // the set-local action opens its dialog, not the copyright tip
        ((AbstractBaseRingViewHolder) tab.getChildView(1)).mSetLocalView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetLocalRingDialog);
    }

    @Test
    public void aSignedInPhoneUserSetsAColourRingOnOnePage() {
        mHome.open("20001");
        // Waits until UserMgr reports a phone number for the signed-in user before the colour-ring
        // action is tapped.
        assertTrue(StandIn.await(() -> UserMgr.getInstance().hasPhoneNumber()));
        RecommendTabFragment tab = mHome.tab(R.string.home_tab_ring);
        assertTrue(StandIn.await(() -> tab.mPresenter.getRingResItems().size() > 0));
        ((AbstractBaseRingViewHolder) tab.getChildView(1)).mSetCRView.performClick();
        assertEquals(ColorRingSetActivity.class.getName(),
                shadowOf(mHome.home).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes each started intent off the shadow's queue, so a second
        // null means the tap started exactly one activity.
        assertNull(shadowOf(mHome.home).getNextStartedActivity());
    }
}
