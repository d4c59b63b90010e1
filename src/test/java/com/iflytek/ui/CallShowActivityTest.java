package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.Fragment;

import com.iflytek.callshow.R;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowMainFragment;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandIn;

/** The call-show page (started by intent) asks the server for the tags, then lists the shows a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class CallShowActivityTest {

    @Rule
    public final StandIn.Running mStandIn = new StandIn.Running();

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

    @Test
    public void withAShowSetUpFromElsewhereTheLastPageListsItsLastShow() throws Exception {
        CallShowItem setUp = new CallShowItem();
        setUp.setResourceId(3999);
        setUp.setName("别处的秀");
        setUp.setPath("callshow/show.zip");
        setUp.setSurfacePath("img/ring1.png");
        setUp.setTag("2");
        ChooseCallShowDB.getInstance().addCallShowItem(setUp);
        try {
            CallShowActivity activity = Robolectric.buildActivity(CallShowActivity.class).setup().get();
            // the first page: the "close" cell, the set-up show, then 7 of the 9 shows sent
            StandIn.awaitReplies(3000);
            GridView grid = activity.findViewById(R.id.fragmen_choose_calsshow_grid_view);
            assertEquals(9, shows(grid).getCount());
            assertEquals("别处的秀", ((CallShowItem) shows(grid).getItem(1)).getName());

            // the last page shows the held back ones and the rest, up to the 14th show
            grid.smoothScrollToPosition(grid.getCount() - 1);
            StandIn.awaitReplies(3000);
            assertEquals(16, shows(grid).getCount());
            assertEquals("竹林", ((CallShowItem) shows(grid).getItem(15)).getName());
        } finally {
            ChooseCallShowDB.getInstance().clearDB();
        }
    }

    @Test
    public void recreatedPageKeepsOneShowList() throws Exception {
        ActivityController<CallShowActivity> controller = Robolectric.buildActivity(CallShowActivity.class).setup();
        StandIn.awaitReplies(3000);
        controller.recreate();
        StandIn.awaitReplies(3000);
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChooseCallShowMainFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    private static ListAdapter shows(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
