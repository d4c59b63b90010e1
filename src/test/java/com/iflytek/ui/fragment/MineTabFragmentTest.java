/*
 * Checks the "mine" tab inside a BaseFragmentActivity, once signed out and once signed in. Each
 * test first runs the splash screen to completion, then sets the account on the AppSession
 * singleton and opens the page. The tab reads that account when it lays out. Because AppSession
 * outlives a single test, the signed-in test clears the account again in a finally block.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The older "mine" tab, hosted as a page: its title and its ring rows show; signed out it offers the login. */
@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {

    @Test
    public void showsItsRows() {
        // Points the app's native library directory at its files directory before the splash
        // screen starts.
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        // Advances the paused main looper's clock by ten seconds, so work the splash posted with a
        // delay of up to that long runs now.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        AppSession.getInstance().getConfigInfo().setAccountInfo(null); // signed out, whatever an earlier test left
        // BaseFragmentActivity builds the fragment named in the "fragment_class_name" extra.
        Intent intent = new Intent(app, BaseFragmentActivity.class)
                .putExtra("fragment_class_name", MineTabFragment.class.getName());
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Runs the work the page posted while it was set up, before its views are read.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.tab_me),
                ((TextView) page.findViewById(R.id.title_bar_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_mine_alarm_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_mine_tab_set_contacts_ring).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_mine_tab_ring_checkup).getVisibility());
        // With no account, the name line shows the login prompt instead of a user name.
        assertEquals("立即登录", ((TextView) page.findViewById(R.id.fragment_mine_tab_tv_user_name)).getText().toString());
    }

    @Test
    public void signedInShowsTheUserId() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // The account carries two ids, and the checks below show which one the page displays.
        AccountInfo me = new AccountInfo();
        me.mId = "20001";
        me.mUserExtId = "8800123";
        AppSession.getInstance().getConfigInfo().setAccountInfo(me);
        try {
            Intent intent = new Intent(app, BaseFragmentActivity.class)
                    .putExtra("fragment_class_name", MineTabFragment.class.getName());
            BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();

            TextView id = page.findViewById(R.id.fragment_mine_tab_uid_copy);
            assertEquals(View.VISIBLE, id.getVisibility());
            // The label is "ID:" followed by mUserExtId. The value "20001" from mId does not
            // appear.
            assertEquals("ID:8800123", id.getText().toString());
        } finally {
            // Clears the account even when an assertion fails, so later tests start signed out.
            AppSession.getInstance().getConfigInfo().setAccountInfo(null);
        }
    }
}
