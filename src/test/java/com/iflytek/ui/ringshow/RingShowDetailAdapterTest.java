/*
 * Checks that setFollowTipVisible shows the follow tip inside the header view the adapter built.
 * The header is made first through getGroupView for group 0, so the tip found there is the one the
 * call must change.
 */
package com.iflytek.ui.ringshow;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingShowDetailAdapterTest {

    @Test
    public void askingToShowTheFollowTipShowsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // the header holds Fresco views: Fresco with no native library directory of its own
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(context);
        // Built with no data; only the header is used here.
        RingShowDetailAdapter adapter = new RingShowDetailAdapter(context, null, null, null);
        // The parent is a fresh FrameLayout so the header can be inflated with layout params,
        // though it is never attached.
        View header = adapter.getGroupView(0, true, null, new FrameLayout(context));
        View tip = header.findViewById(R.id.like_other_tip);

        adapter.setFollowTipVisible(true);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}
