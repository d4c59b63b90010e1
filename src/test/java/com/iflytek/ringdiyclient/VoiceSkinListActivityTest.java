/*
 * Checks that a skin applied after VoiceSkinListActivity is recreated is still stored. The list is
 * built from a VoiceSkinListResult with one item of id "7", and its first grid cell is clicked.
 * The activity is then recreated, and RESULT_OK is delivered to the new instance by calling
 * onActivityResult directly. The VOICESKIN_ID preference in VOICE_FILE must then read "7".
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult.VoiceSkinItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VoiceSkinListActivityTest {

    @Test
    public void skinAppliedWhileTheListIsRecreatedIsStored() {
        Context app = RuntimeEnvironment.getApplication();
        VoiceSkinListResult result = new VoiceSkinListResult();
        VoiceSkinItem item = new VoiceSkinItem();
        item.mId = "7";
        item.mSkinName = "Rain";
        result.addItem(item);
        Intent intent = new Intent(app, VoiceSkinListActivity.class)
                .putExtra(VoiceSkinListActivity.INTENT_KEY_VOICE_SKIN_RESULT, result);
        ActivityController<VoiceSkinListActivity> list = Robolectric.buildActivity(VoiceSkinListActivity.class, intent).setup();
        GridView grid = list.get().findViewById(R.id.voice_skin_gridview);
        grid.performItemClick(null, 0, 0);

        // the phone is turned while the apply screen is open, then the skin is applied
        list.recreate();
        // Request code 0 and null data are passed, so the new instance must know which skin was
        // picked even though the click happened on the instance that recreate() destroyed.
        list.get().onActivityResult(0, Activity.RESULT_OK, null);

        assertEquals("7", app.getSharedPreferences(VoiceSkinListActivity.VOICE_FILE, 0)
                .getString(VoiceSkinListActivity.VOICESKIN_ID, null));
    }
}
