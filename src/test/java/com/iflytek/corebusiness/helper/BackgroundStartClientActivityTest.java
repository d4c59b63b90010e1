/*
 * Creating BackgroundStartClientActivity under Robolectric must leave it already finishing after
 * onCreate, so no screen stays up.
 */
package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundStartClientActivityTest {

    @Test
    public void itOnlyBringsTheAppForwardAndLeavesNoScreen() {
        assertTrue(Robolectric.buildActivity(BackgroundStartClientActivity.class).create().get()
                .isFinishing());
    }
}
