/*
 * Opens the change-MV tab fragment by class name in a title activity with preview mode 1. The test
 * checks its title and that the open-VIP banner row is visible. No user or VIP state is set up
 * before the activity is built.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The change-video-ring tabs, opened by fragment name: the incoming-call title, and the open-MV-VIP banner for a user who is no MV VIP. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMVTabFragmentTest {

    @Test
    public void aNonVipSeesTheOpenVipBanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", ChangeMVTabFragment.class.getName());
        // The preview mode is passed as the int 1 under bundle_argument_preview_mode.
        intent.putExtra("bundle_argument_preview_mode", 1);
        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                .setup().get();
        ChangeMVTabFragment fragment = (ChangeMVTabFragment) activity.getFragment();
        // The title is compared with a fixed string rather than a resource, so it matches only
        // that exact wording.
        assertEquals("更换来电视频铃声", fragment.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_rl).getVisibility());
    }
}
