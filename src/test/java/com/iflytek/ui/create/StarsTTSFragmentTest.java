/*
 * Hosts StarsTTSFragment in a plain FragmentActivity, with a two-anchor list passed in its
 * arguments. It checks the page title and that the anchor grid holds both anchors. Picking the
 * second anchor, typing hello and pressing next step must make the StandIn server record a tts
 * request with that text and anchor id 2. The server is started first and stopped in finally, even
 * when an assertion fails.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.ringdiyclient.R;

import server.StandIn;
import server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The stars' TTS page shows its anchors; "next step" asks the synthesis of the text in the chosen anchor's voice. */
@RunWith(RobolectricTestRunner.class)
public class StarsTTSFragmentTest {

    @Test
    public void showsAnchorsAndSendsTheTextInTheChosenAnchorsVoice() throws Exception {
        StandInServer server = StandIn.start();
        try {
            QueryAnchorListResult anchors = new QueryAnchorListResult();
            anchors.addAnchor(anchor("1", "Anchor one"));
            anchors.addAnchor(anchor("2", "Anchor two"));
            Bundle args = new Bundle();
            // The fragment gets its anchors from this serializable result under anchor_list, so
            // the arguments are set before the fragment is added.
            args.putSerializable("anchor_list", anchors);
            StarsTTSFragment page = new StarsTTSFragment();
            page.setArguments(args);

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches the fragment at once, and idling the main looper then runs the
            // view work it posted before the views are read.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ShadowLooper.idleMainLooper();

            ViewGroup root = (ViewGroup) page.getView();
            assertEquals("明星播报", ((TextView) root.findViewById(R.id.title)).getText().toString());
            // The grid is reached by position: the first child of the second child of
            // anchor_container.
            ViewGroup row = (ViewGroup) ((ViewGroup) root.findViewById(R.id.anchor_container)).getChildAt(1);
            GridView grid = (GridView) row.getChildAt(0);
            assertEquals(2, grid.getAdapter().getCount());

            // Position 1 is the second anchor, whose id is 2.
            grid.performItemClick(null, 1, 1);
            EditText text = root.findViewById(R.id.tts_edittext);
            text.setText("hello");
            root.findViewById(R.id.next_step).performClick();

            // the stand-in records the synthesis it was asked for: the text in the second anchor's voice
            assertTrue(StandIn.await(() -> !server.store.records("tts", "text", "hello").isEmpty()));
            // The first record for hello must carry the clicked anchor's id, 2.
            assertEquals("2", server.store.records("tts", "text", "hello").get(0).get("anchor"));
        } finally {
            server.stop();
        }
    }

    private static QueryAnchorListResult.AnchorItem anchor(String id, String name) {
        // Only the id and name are filled; the other fields keep their defaults.
        QueryAnchorListResult.AnchorItem item = new QueryAnchorListResult.AnchorItem();
        item.mId = id;
        item.mName = name;
        return item;
    }
}
