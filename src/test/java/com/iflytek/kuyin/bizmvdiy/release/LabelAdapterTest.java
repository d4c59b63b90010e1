/*
 * Builds a LabelAdapter over two labels, with a listener that records its arguments. It binds the
 * second row and clicks it to see which position and label the adapter reports for removal.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvdiy.release.label.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LabelAdapterTest {

    @Test
    public void tappingAShownLabelAsksToRemoveThatLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Label funny = new Label("funny", false);
        // Slot 0 holds the reported position, slot 1 the reported label.
        final Object[] removed = new Object[2];
        LabelAdapter adapter = new LabelAdapter(
                new ArrayList<>(Arrays.asList(new Label("love", false), funny)), activity,
                new LabelAdapter.OnDelLabelListener() {
                    @Override
                    public void onDelLabel(int pos, Label label) {
                        removed[0] = pos;
                        removed[1] = label;
                    }
                });

        // The row is created and bound by hand, with no RecyclerView attached.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("funny", ((Labelitem) row).mLabelTv.getText().toString());

        row.itemView.performClick();
        assertEquals(1, removed[0]);
        // assertSame checks for the very same object, not just an equal label.
        assertSame(funny, removed[1]);
    }
}
