/*
 * Binds one ScriptInfoV2 row through ScriptInfoListAdapter and checks the author name, creation
 * time and up count that the row shows.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScriptInfoBaseAdapterTest {

    @Test
    public void aBoundRowShowsItsScript() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No author is set on the script, so the row is expected to fall back to the guest string.
        ScriptInfoV2 script = new ScriptInfoV2();
        script.setId("101001");
        script.setUpCount(5);
        script.setReleaseTime("2024-05-01");
        List<ScriptInfoV2> list = new ArrayList<ScriptInfoV2>();
        list.add(script);

        // A null convertView makes the adapter build a new row, and the FrameLayout gives that
        // inflation a parent to take layout parameters from.
        View row = new ScriptInfoListAdapter(activity, list, null).getView(0, null, new FrameLayout(activity));

        assertEquals(activity.getString(R.string.guest), ((TextView) row.findViewById(R.id.script_item_author_name)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.script_item_create_time)).getText().toString());
        // The integer up count of 5 is expected as its decimal text.
        assertEquals("5", ((TextView) row.findViewById(R.id.script_item_good_eval_count)).getText().toString());
    }
}
