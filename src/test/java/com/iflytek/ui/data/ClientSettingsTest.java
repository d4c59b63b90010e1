/*
 * Loads ClientSettings from a fresh Robolectric context and checks its defaults: push on,
 * auto-play on, handset off. It then changes two settings, saves, and loads again. Both changes
 * must come back, and the untouched push setting must still hold its default.
 */
package com.iflytek.ui.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientSettingsTest {

    @Test
    public void unsavedSettingsKeepTheirDefaultsAndSavedOnesAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        ClientSettings settings = ClientSettings.loadSettings(context);
        assertTrue(settings.isPushInfoOpen());
        assertTrue(settings.isAutoPlayNext());
        assertFalse(settings.isHandsetOpen());

        // Two values are flipped from their defaults, so reading back the default would fail the
        // check.
        settings.setAutoPlayNext(false);
        settings.setHandsetMode(true);
        settings.save(context);

        ClientSettings reloaded = ClientSettings.loadSettings(context);
        assertFalse(reloaded.isAutoPlayNext());
        assertTrue(reloaded.isHandsetOpen());
        assertTrue(reloaded.isPushInfoOpen());
    }
}
