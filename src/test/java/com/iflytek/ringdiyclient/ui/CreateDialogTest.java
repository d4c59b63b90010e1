/*
 * Checks that tapping the DIY entry in the create dialog starts the ring making activity through
 * the router. The intent must carry the location tag built from "0101|" and the create tab's
 * label.
 */
package com.iflytek.ringdiyclient.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.ui.create.CreateWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The create dialog's DIY entry opens the ring making page through the DIY ring module on the router. */
@RunWith(RobolectricTestRunner.class)
public class CreateDialogTest {

    @Test
    public void theDiyEntryOpensTheMakingPage() {
        // The router is registered first so the click can find the DIY ring module.
        RouterRegisterMgr.registerRouter(RuntimeEnvironment.getApplication());
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        CreateDialog dialog = new CreateDialog(activity, 0);
        dialog.show();

        // The click is made on the dialog's own view, as a user tap would be.
        dialog.findViewById(R.id.create_diy_ring_tv).performClick();

        // This is the intent the click started; Robolectric records it rather than launching it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateWorkActivity.class.getName(), started.getComponent().getClassName());
        // The tag is built from the create tab's string resource, so the expected value follows
        // the resource.
        assertEquals("0101|" + activity.getString(R.string.home_tab_create), started.getStringExtra("tag_loc"));
    }
}
