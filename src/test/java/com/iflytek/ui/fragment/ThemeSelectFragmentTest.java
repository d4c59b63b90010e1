/*
 * Attaches the theme picker to a plain FragmentActivity with no themes and no arguments. It checks
 * that the host is finishing afterwards, and the attach itself must not throw.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectFragmentTest {

    @Test
    public void withoutThemesThePageClosesInsteadOfCrashing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ThemeSelectFragment()).commitNow();
        // After the synchronous commit, the fragment has already finished its host.
        assertTrue(host.isFinishing());
    }
}
