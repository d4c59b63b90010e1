/*
 * Checks that ScriptInfoMyWorkAdapter resets the post icon when a row view is reused. Row 0 is
 * built for a CHECK_STATUS_NOT_PASS script and is passed back as convertView for row 1, a
 * CHECK_STATUS_NOT_COMMIT script. The reused row's script_item_post image must then come from
 * R.drawable.btn_post. A set-up Activity is used for inflation, and every script gets an empty
 * BaseUserInfo author.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScriptInfoMyWorkAdapterTest {

    @Test
    public void aRecycledCheckFailedRowShowsThePostIconForAnUncommittedWork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ScriptInfoV2> list = new ArrayList<ScriptInfoV2>();
        for (String status : new String[] {ScriptAdditionalInfo.CHECK_STATUS_NOT_PASS, ScriptAdditionalInfo.CHECK_STATUS_NOT_COMMIT}) {
            ScriptInfoV2 script = new ScriptInfoV2();
            script.setCheckStatus(status);
            script.setAuthorInfo(new BaseUserInfo());
            list.add(script);
        }
        ScriptInfoMyWorkAdapter adapter = new ScriptInfoMyWorkAdapter(activity, list, null);

        // Row 0 is built fresh with a null convertView, and its view is kept so the next call
        // rebinds that same view instead of inflating a new one.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        adapter.getView(1, row, new FrameLayout(activity));

        ImageView post = (ImageView) row.findViewById(R.id.script_item_post);
        assertEquals(R.drawable.btn_post, shadowOf(post.getDrawable()).getCreatedFromResId());
    }
}
