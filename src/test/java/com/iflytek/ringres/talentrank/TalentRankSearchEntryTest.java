/*
 * Robolectric test that hosts TalentRankFragment in BaseFragmentActivity through the
 * fragment_class_name extra, taps the right title button and expects BaseSearchFragmentActivity as
 * the next started activity.
 */
package com.iflytek.ringres.talentrank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.ringres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The talent rank's search button opens the search page through the search module on the router. */
@RunWith(RobolectricTestRunner.class)
public class TalentRankSearchEntryTest {

    @Test
    public void theSearchButtonOpensTheSearchPage() {
        // Registers the app's routes before the page opens, since the button reaches the search
        // page through the router.
        RouterRegisterMgr.registerRouter(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", TalentRankFragment.class.getName());
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();

        activity.findViewById(R.id.right_btn).performClick();

        // Read from the hosting activity's shadow, which records started intents instead of
        // launching them.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseSearchFragmentActivity.class.getName(), started.getComponent().getClassName());
    }
}
