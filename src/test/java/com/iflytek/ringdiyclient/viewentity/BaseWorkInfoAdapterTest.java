/*
 * Robolectric test that gives FriendsDymInfoAdapter a list holding only null, sets it on a
 * ListView and lays that view out at 480 by 800 pixels, expecting one child row built for the null
 * entry.
 */
package com.iflytek.ringdiyclient.viewentity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The feed's rows: a null entry in the list still gives the list view a row to lay out. */
@RunWith(RobolectricTestRunner.class)
public class BaseWorkInfoAdapterTest {

    @Test
    public void aNullEntryIsLaidOutAsARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FriendsDymInfo> list = new ArrayList<FriendsDymInfo>();
        list.add(null);
        ListView listView = new ListView(activity);
        listView.setAdapter(new FriendsDymInfoAdapter(activity, list, null, null));
        // ListView adds child rows only during layout, after measure fixes its size; skipping
        // either call leaves the child count at 0.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        assertEquals(1, listView.getChildCount());
    }
}
