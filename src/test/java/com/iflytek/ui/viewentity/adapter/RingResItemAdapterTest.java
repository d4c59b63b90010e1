/*
 * Checks under Robolectric that when a bound item changes and the adapter is notified,
 * LinearLayoutForListView still holds one row, now showing the new play count.
 */
package com.iflytek.ui.viewentity.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The short ring list rebinds its rows in place when its data changes. */
@RunWith(RobolectricTestRunner.class)
public class RingResItemAdapterTest {

    @Test
    public void aDataChangeRebindsTheShownRows() {
        Application app = RuntimeEnvironment.getApplication();
        RingResItem ring = new RingResItem();
        ring.mPlayCount = "5";
        List<RingResItem> items = new ArrayList<RingResItem>();
        items.add(ring);
        LinearLayoutForListView list = new LinearLayoutForListView(app);
        RingResItemAdapter adapter = new RingResItemAdapter(app, items, list, null);
        list.setAdapter(adapter);

        // The field changes on the same object, not in the list, so only rebinding the row can
        // make 9 appear.
        ring.mPlayCount = "9";
        adapter.notifyDataSetChanged();

        // One child, not two: the change must not append a second copy of the row.
        assertEquals(1, list.getChildCount());
        assertEquals("9", ((TextView) list.getChildAt(0).findViewById(R.id.play_times)).getText().toString());
    }
}
