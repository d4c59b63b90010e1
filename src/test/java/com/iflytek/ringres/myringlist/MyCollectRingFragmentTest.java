/*
 * Robolectric test run through the NewerHome rule: it opens the home as user 20005, likes the
 * third ring of the ring tab from its more-menu dialog and waits for the server's store to record
 * the collect mark. It then opens the collected-rings page from the mine tab's ring-manager row
 * and expects that page to list only the liked ring.
 */
package com.iflytek.ringres.myringlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.MineTabPresenter;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineMangerItemViewHolder;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;
import com.iflytek.ringres.recommend.RecommendTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import server.StandIn;

/** A signed-in user likes a ring of the newer home's ring tab; the mine tab's collected list then shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectRingFragmentTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void aLikedRingShowsOnTheCollectedList() {
        mHome.open("20005");
        RecommendTabFragment ringTab = mHome.tab(R.string.home_tab_ring);
        assertTrue(StandIn.await(() -> ringTab.mPresenter.getRingResItems().size() > 0));
        String liked = ringTab.mPresenter.getRingResItems().get(2).title;
        // the third ring's row (after the title row): its more menu, then like
        ((RingItem) ringTab.getChildView(3)).mShowMoreView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.like_tv).performClick();
        // Waiting for exactly one mark for this user confirms the like reached the server before
        // the mine tab loads its lists.
        assertTrue(StandIn.await(() -> mHome.server.store.marked("collect", "20005").size() == 1));

        MineTabFragment mine = mHome.tab(R.string.home_tab_mine);
        int managerRow = mine.getAdapter().getSpecifyItemIndex(MineTabPresenter.ITEM_ID_RING_MANAGER);
        ((RecyclerView) mine.getView().findViewById(R.id.recycler_view)).scrollToPosition(managerRow);
        // Runs the pending main-thread work so the RecyclerView lays out the scrolled-to row
        // before getChildView reads it.
        ShadowLooper.idleMainLooper();
        // The ring row's fourth item: collected rings.
        ((MineMangerItemViewHolder) mine.getChildView(managerRow)).mItemView[3].performClick();
        BaseTitleFragmentActivity collected = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        RecyclerView list = (RecyclerView) collected.findViewById(R.id.xrecyclerview);
        assertTrue(StandIn.await(() -> !NewerHome.ringTitles(list).isEmpty()));
        // Equality with a one-element list fails on any extra, missing or different ring.
        assertEquals(Collections.singletonList(liked), NewerHome.ringTitles(list));
    }
}
