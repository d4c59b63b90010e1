/*
 * Checks the option rows SetLocalRingOptAdapter builds when its last constructor argument is
 * false. The adapter must have four rows, and the row at index 2 must show the notification-sound
 * label. Clicking that row must pass LOCAL_RING_SET_TYPE_NOTIFY to the listener.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.kuyin.bizringbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetLocalRingOptAdapterTest {

    @Test
    public void withoutAlarmTheThirdRowSetsTheNotificationSound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] chosen = {-1};
        SetLocalRingOptAdapter adapter = new SetLocalRingOptAdapter(activity,
                new SetLocalRingOptAdapter.OnSetLocalRingListener() {
                    @Override
                    public void onClickSetLocalRing(int type) {
                        chosen[0] = type;
                    }
                }, false);

        assertEquals(4, adapter.getCount());
        // A null convertView forces a fresh row, and the FrameLayout parent gives it layout params
        // when it inflates.
        View row = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("通知提示音", ((TextView) row.findViewById(R.id.tv_set_diy)).getText().toString());
        // performClick runs the row's click listener at once, so chosen holds the type by the next
        // line.
        row.performClick();
        assertEquals(SetLocalRingOptAdapter.LOCAL_RING_SET_TYPE_NOTIFY, chosen[0]);
    }
}
