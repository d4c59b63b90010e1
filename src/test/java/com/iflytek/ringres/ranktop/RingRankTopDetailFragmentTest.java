/*
 * Robolectric test that opens the home as user 20002, follows the mine tab's message button to the
 * message center and waits for its subject line to show the description of the first ringcols row
 * in the server catalogue. It then taps that line and checks the ring list that opens.
 */
package com.iflytek.ringres.ranktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.NewerHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandIn;

/** A column's rings: the message center's subject message (a new album) opens the album's ring list. */
@RunWith(RobolectricTestRunner.class)
public class RingRankTopDetailFragmentTest {

    @Rule
    public NewerHome mHome = new NewerHome();

    @Test
    public void theSubjectMessageOpensTheAlbumsRings() {
        mHome.open("20002");
        MineTabFragment mine = mHome.tab(R.string.home_tab_mine);
        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mMsgView.performClick();
        BaseTitleFragmentActivity center = NewerHome.next(mHome.home, BaseTitleFragmentActivity.class);
        Map<String, String> album = mHome.server.catalogue.table("ringcols").get(0);
        TextView subject = (TextView) center.findViewById(R.id.sub_content_tv);
        // Polls because the subject text appears only once the message center's data has loaded,
        // some time after the activity starts.
        assertTrue(StandIn.await(() -> album.get("desc").equals(subject.getText().toString())));
        center.findViewById(R.id.sub_content_rlyt).performClick();

        BaseTitleFragmentActivity rings = NewerHome.next(center, BaseTitleFragmentActivity.class);
        RecyclerView list = (RecyclerView) rings.findViewById(R.id.xrecyclerview);
        assertTrue(StandIn.await(() -> !NewerHome.ringTitles(list).isEmpty()));
        // Builds the expected titles from the album's space-separated ring ids in their given
        // order; for rings "a b" it holds the title of row a, then row b, and the list comparison
        // below checks that order too.
        List<String> expected = new ArrayList<>();
        for (String id : album.get("rings").split(" ")) {
            expected.add(mHome.server.catalogue.row("rings", id).get("title"));
        }
        assertEquals(expected, NewerHome.ringTitles(list));
    }
}
