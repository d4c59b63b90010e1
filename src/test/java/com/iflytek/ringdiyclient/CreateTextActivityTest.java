/*
 * Opens CreateTextActivity with a default-text extra and checks that the editor holds that text
 * and that the counter shows how many words are still allowed.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.TextCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateTextActivityTest {

    @Test
    public void opensWithTheDefaultTextAndItsCount() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateTextActivity.class)
                .putExtra(CreateTextActivity.TAG_DEFAULT_TEXT, "你好");
        CreateTextActivity activity = Robolectric.buildActivity(CreateTextActivity.class, open).setup().get();

        EditText editor = activity.findViewById(R.id.edit_tts_ring);
        assertEquals("你好", editor.getText().toString());
        // The expected count is the client's maximum input length minus the length TextCounter
        // gives the default text, built from the same helpers, so neither number is hard-coded in
        // the test.
        int left = ClientVersion.getInstance().getMaxInputWords(activity) - TextCounter.countTextLength("你好");
        assertEquals(String.valueOf(left), ((TextView) activity.findViewById(R.id.words_count_tv)).getText().toString());
    }
}
