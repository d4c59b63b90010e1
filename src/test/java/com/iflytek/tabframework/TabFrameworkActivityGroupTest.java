/*
 * Tests the tab group with small page activities started inside it. Before a host is built,
 * EmbeddedActivities.enable() must run and each page class must be added to the shadow package
 * manager so the group's local activity manager can start it. The first test adds two tabs and
 * checks the current tab id, the flipper's child count and displayed index, switching back, and
 * that an unknown id changes nothing. The second sends the back key to pages and counts how often
 * it reaches the host's exitApp.
 */
package com.iflytek.tabframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TabFrameworkActivityGroupTest {

    public static class Host extends TabFrameworkActivityGroup {
    }

    /**
     * exitApp counts its calls instead of exiting, so the test can read how many times the back
     * key reached the frame.
     */
    public static class ExitCountingHost extends TabFrameworkActivityGroup {
        int exits;

        @Override
        public void exitApp() {
            exits++;
        }
    }

    public static class KeepingPage extends TabContentActivity {
        @Override
        public boolean handleKeyDownEvent() {
            return true;
        }
    }

    public static class Page extends TabContentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title taken from the extra lets the test tell which page a tab holds.
            setTitle(getIntent().getStringExtra("name"));
        }
    }

    @Test
    public void tabsStackAndPagesReachTheHost() {
        EmbeddedActivities.enable();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(RuntimeEnvironment.getApplication(), Page.class));
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        host.addActivity("one", new Intent(host, Page.class).putExtra("name", "one"), -1, -1);
        host.addActivity("two", new Intent(host, Page.class).putExtra("name", "two"), -1, -1);
        // The tab added last becomes current; its view is the second flipper child, at index 1.
        assertEquals("two", host.getCurrentTabId());
        assertEquals(2, host.mFlipper.getChildCount());
        assertEquals(1, host.mFlipper.getDisplayedChild());

        host.switchToTab("one");
        assertEquals("one", host.getCurrentTabId());
        assertEquals(0, host.mFlipper.getDisplayedChild());
        Activity page = host.getLocalActivityManager().getActivity("one");
        assertEquals("one", page.getTitle().toString());
        // A page's getContext answers the hosting group, not the page itself.
        assertSame(host, ((TabContentActivity) page).getContext());

        // An unknown tab id leaves the current tab as it was.
        host.switchToTab("unknown");
        assertEquals("one", host.getCurrentTabId());
    }

    @Test
    public void backKeyGoesFromThePageToTheFrame() {
        EmbeddedActivities.enable();
        for (Class<?> c : new Class<?>[] {Page.class, KeepingPage.class}) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addActivityIfNotPresent(new ComponentName(RuntimeEnvironment.getApplication(), c.getName()));
        }
        ExitCountingHost host = Robolectric.buildActivity(ExitCountingHost.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        host.addActivity("keep", new Intent(host, KeepingPage.class), -1, -1);
        host.getLocalActivityManager().getActivity("keep").onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // KeepingPage handles the back key, so the host's exitApp is not called.
        assertEquals(0, host.exits);

        host.addActivity("page", new Intent(host, Page.class), -1, -1);
        host.getLocalActivityManager().getActivity("page").onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A plain Page passes the back key on to the host, which calls exitApp once.
        assertEquals(1, host.exits);
    }
}
