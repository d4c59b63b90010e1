/*
 * Runs under a StandIn.Running rule, agrees to the use clause and opens the VIP privilege page
 * with a tag_loc extra. It then checks three things: the non-member state text, the account view
 * being gone, and a six-row privilege list whose first row's title comes from a freshly inflated
 * adapter view.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StandIn;

/** The VIP privilege page, started by intent: a user who is not a member sees the privileges and no unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class VIPPrivilegeActivityTest {

    /**
     * JUnit requires a rule field to be public; the rule wraps the test method in this class.
     */
    @Rule
    public final StandIn.Running mStandIn = new StandIn.Running();

    @Test
    public void listsThePrivilegesForAUserWithoutVip() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // visible() also attaches the activity's window, beyond what setup() does, so its views
        // can report as shown.
        VIPPrivilegeActivity page = Robolectric.buildActivity(VIPPrivilegeActivity.class,
                new Intent().putExtra("tag_loc", "我的")).setup().visible().get();

        assertEquals("您还未开通酷音VIP", ((TextView) page.findViewById(R.id.vip_privilege_state)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.vip_privilege_account).getVisibility());
        ListView privileges = page.findViewById(R.id.vip_privilege_list);
        // The count comes from the adapter, not from laid-out rows, so it does not depend on how
        // many rows fit on screen.
        assertEquals(6, privileges.getAdapter().getCount());
        // A null convertView makes the adapter build a new row for position 0, independent of what
        // the list has drawn.
        View first = privileges.getAdapter().getView(0, null, privileges);
        assertEquals("海量铃声免费设", ((TextView) first.findViewById(R.id.title)).getText().toString());
    }
}
