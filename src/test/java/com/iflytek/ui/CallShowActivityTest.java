package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.iflytek.callshow.R;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;
import server.StandInServer;

/** The call-show page (started by intent) asks the server for the tags, then lists the shows a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class CallShowActivityTest {

    private StandInServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = StandIn.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void listsTheShowsAndTheNextPage() throws Exception {
        CallShowActivity activity = Robolectric.buildActivity(CallShowActivity.class).setup().get();
        // the first page: the "close" cell, then 8 of the 9 shows sent (the 9th opens the next page)
        StandIn.awaitReplies(3000);
        GridView grid = activity.findViewById(R.id.fragmen_choose_calsshow_grid_view);
        assertEquals(9, shows(grid).getCount());
        assertEquals(-1, ((CallShowItem) shows(grid).getItem(0)).getResourceId());
        assertEquals("清新绿意", ((CallShowItem) shows(grid).getItem(1)).getName());

        // scrolled to its end, the grid loads the rest of the 14 shows
        grid.smoothScrollToPosition(grid.getCount() - 1);
        StandIn.awaitReplies(3000);
        assertEquals(15, shows(grid).getCount());
        assertEquals("竹林", ((CallShowItem) shows(grid).getItem(14)).getName());
    }

    private static ListAdapter shows(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
