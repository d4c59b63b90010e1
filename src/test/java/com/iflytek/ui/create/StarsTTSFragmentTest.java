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
import com.iflytek.utility.IFlytekLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The stars' TTS page shows its anchors; "next step" asks the synthesis of the text in the chosen anchor's voice. */
@RunWith(RobolectricTestRunner.class)
public class StarsTTSFragmentTest {

    @Test
    public void showsAnchorsAndSendsTheTextInTheChosenAnchorsVoice() {
        QueryAnchorListResult anchors = new QueryAnchorListResult();
        anchors.addAnchor(anchor("a1", "Anchor one"));
        anchors.addAnchor(anchor("a2", "Anchor two"));
        Bundle args = new Bundle();
        args.putSerializable("anchor_list", anchors);
        StarsTTSFragment page = new StarsTTSFragment();
        page.setArguments(args);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        ViewGroup root = (ViewGroup) page.getView();
        assertEquals("明星播报", ((TextView) root.findViewById(R.id.title)).getText().toString());
        ViewGroup row = (ViewGroup) ((ViewGroup) root.findViewById(R.id.anchor_container)).getChildAt(1);
        GridView grid = (GridView) row.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        EditText text = root.findViewById(R.id.tts_edittext);
        text.setText("hello");
        IFlytekLog.openLog(); // the oldest start closes it
        ShadowLog.clear();
        root.findViewById(R.id.next_step).performClick();

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("somusic");
        assertTrue(sent.size() > 0);
        String body = sent.get(sent.size() - 1).msg;
        assertTrue(body, body.contains("<text>hello</text>"));
        assertTrue(body, body.contains("<anchorid>a2</anchorid>"));
    }

    private static QueryAnchorListResult.AnchorItem anchor(String id, String name) {
        QueryAnchorListResult.AnchorItem item = new QueryAnchorListResult.AnchorItem();
        item.mId = id;
        item.mName = name;
        return item;
    }
}
