/*
 * Builds a white-list adapter over two numbers with a listener that records removed keys. It
 * checks how a nameless entry is shown, that removing row 0 drops it and reports its number, and
 * that a null map leaves no rows.
 */
package com.iflytek.ui.fragment.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListAdapterTest {

    @Test
    public void removingARowDropsItAndReportsItsNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // LinkedHashMap keeps insertion order, so row 0 is the first number and row 1 the second.
        LinkedHashMap<String, String> white = new LinkedHashMap<String, String>();
        white.put("13800000001", "Alice");
        // The second entry has an empty name.
        white.put("13800000002", "");
        final List<String> removed = new ArrayList<String>();
        WhiteListAdapter adapter = new WhiteListAdapter(white, context, new WhiteListAdapter.RemoveKeyListener() {
            @Override
            public void onRemoveKey(String key) {
                removed.add(key);
            }
        });
        FrameLayout parent = new FrameLayout(context);

        assertEquals(2, adapter.getCount());
        // Row 1, the entry with the empty name.
        View row = adapter.getView(1, null, parent);
        // A contact without a name shows its number in the name line.
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.white_list_name)).getText().toString());

        // Removes the first row through its own remove button.
        adapter.getView(0, null, parent).findViewById(R.id.white_list_remove).performClick();
        assertEquals(1, adapter.getCount());
        // The remaining row is the second number, now at position 0.
        assertEquals("13800000002", adapter.getItem(0).getKey());
        // The listener received only the removed number.
        assertEquals("[13800000001]", removed.toString());

        // A null map leaves the adapter with 0 rows.
        adapter.setWhiteMap(null);
        assertEquals(0, adapter.getCount());
    }
}
