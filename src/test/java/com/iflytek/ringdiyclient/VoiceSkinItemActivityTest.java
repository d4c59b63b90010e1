/*
 * Checks that VoiceSkinItemActivity refuses to apply a skin when one of its sound files is
 * missing. Files for the ringtone and sms sounds are created in FolderMgr's ring folder, named
 * from the skin name, the localized sound-type label and the sound name. No file is created for
 * the alarm sound. Pressing apply must leave the activity open, keep the result at RESULT_CANCELED
 * and show the voice_skin_apply_missing toast.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult.VoiceSkinItem;
import com.iflytek.ringdiyclient.helper.FolderMgr;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceSkinItemActivityTest {

    @Test
    public void skinWithASoundMissingIsNotApplied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VoiceSkinItem item = new VoiceSkinItem();
        item.mId = "7";
        item.mSkinName = "Rain";
        item.mRingName = "a";
        item.mSmsName = "b";
        item.mAlarmName = "c";
        // the ringtone and sms sounds are on the phone, the alarm sound is not
        assertTrue(new File(FolderMgr.getInstance().getRingringName(
                "Rain_" + app.getString(R.string.ringtone) + "_a.mp3")).createNewFile());
        // For skin "Rain" and sound "b", the file is Rain_ followed by the notification label,
        // then _b.mp3. createNewFile returns false if the file already exists, which fails the
        // test.
        assertTrue(new File(FolderMgr.getInstance().getRingringName(
                "Rain_" + app.getString(R.string.notification) + "_b.mp3")).createNewFile());

        Intent intent = new Intent(app, VoiceSkinItemActivity.class).putExtra("voice_apply", item);
        Activity activity = Robolectric.buildActivity(VoiceSkinItemActivity.class, intent).setup().get();
        activity.findViewById(R.id.voice_skin_apply_btn).performClick();

        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertEquals(app.getString(R.string.voice_skin_apply_missing), ShadowToast.getTextOfLatestToast());
    }
}
