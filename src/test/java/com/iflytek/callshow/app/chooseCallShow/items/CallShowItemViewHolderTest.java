/*
 * Checks that a call show cell's holder is not registered on the application's event bus once its
 * view has been added to an activity's content and then removed.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.callshow.CallShowApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallShowItemViewHolderTest {

    @Test
    public void aCellTakenOffTheScreenNoLongerListensOnTheBus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        CallShowItemViewHolder holder = new CallShowItemViewHolder();
        View cell = holder.createView(LayoutInflater.from(activity));
        // Adding and then removing the cell attaches and detaches its view, the path on which the
        // holder's unregistration from the bus is checked.
        content.addView(cell);
        content.removeView(cell);

        assertFalse(CallShowApplication.getInstance().getEventBus().isRegistered(holder));
    }
}
