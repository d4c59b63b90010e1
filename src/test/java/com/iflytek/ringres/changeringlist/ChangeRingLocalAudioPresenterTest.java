/*
 * Robolectric test that puts one LocalAudioInfo into the presenter's shown list, clicks it and
 * confirms, then reads the Activity's result through its shadow: RESULT_OK, an intent with the
 * item's path and name and copy2SysDir false, and the Activity finishing.
 */
package com.iflytek.ringres.changeringlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChangeRingLocalAudioPresenterTest {

    @Test
    public void chosenAudioGoesBackToTheOpener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChangeRingLocalAudioPresenter presenter = new ChangeRingLocalAudioPresenter(activity, null, 2, null);
        LocalAudioInfo info = new LocalAudioInfo("7", "Song", null, "/music/song.mp3", 3000, 10);
        presenter.mShowInfos.add(info);

        presenter.clickItem(info);
        presenter.confirm();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent data = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("/music/song.mp3", data.getStringExtra("path"));
        assertEquals("Song", data.getStringExtra("name"));
        // The default passed here is true, so the check passes only when the result intent sets
        // copy2SysDir to false explicitly.
        assertFalse(data.getBooleanExtra("copy2SysDir", true));
        assertTrue(activity.isFinishing());
    }
}
