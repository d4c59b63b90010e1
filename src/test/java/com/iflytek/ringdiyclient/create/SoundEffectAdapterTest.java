/*
 * Checks that the adapter colours the chosen sound effect's name with the selection colour and
 * every other name with white. It also checks that a row reused through convertView is recoloured
 * when the choice changes.
 */
package com.iflytek.ringdiyclient.create;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.querysoundlist.SoundEffectItem;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectAdapterTest {

    /**
     * Only the name is set, because the row's name text is all this test reads.
     */
    private static SoundEffectItem effect(String name) {
        SoundEffectItem item = new SoundEffectItem();
        item.mName = name;
        return item;
    }

    @Test
    public void theChosenEffectIsHighlightedAndTheHighlightMovesWithTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reading both colours from resources keeps the assertions tied to the app's colour values
        // rather than to fixed numbers.
        int selected = activity.getResources().getColor(R.color.effect_select_text_color);
        int plain = activity.getResources().getColor(R.color.white);
        // The last argument marks index 1, "applause", as chosen from the start.
        SoundEffectAdapter adapter = new SoundEffectAdapter(activity,
                Arrays.asList(effect("rain"), effect("applause")), 1);
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter build a fresh row for position 1.
        View row = adapter.getView(1, null, parent);
        TextView name = row.findViewById(R.id.sound_item_name);
        assertEquals("applause", name.getText().toString());
        assertEquals(selected, name.getCurrentTextColor());

        adapter.setSelected(0);
        // Passing the old row back as convertView rebinds the same TextView, so `name` still
        // points at the view being checked.
        adapter.getView(1, row, parent);
        assertEquals(plain, name.getCurrentTextColor());
    }
}
