package com.iflytek.ringdiyclient.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ReferenceTextActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.StandIn;

/** The oldest clip editor's clips that come from the server: a spoken text and a sound effect. */
@RunWith(RobolectricTestRunner.class)
public class CreateClipsTest {

    @Rule
    public StandIn.Running server = new StandIn.Running();

    private CreateWorkActivity mPage;

    @Before
    public void openTheEditorFromTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                player.onBind(new Intent(app, PlayerService.class)));
        Intent menu = new Intent(app, MenuActivity.class).putExtra(MenuActivity.ENTER_TYPE, MenuActivity.ENTER_TYPE_CREATE);
        Robolectric.buildActivity(MenuActivity.class, menu).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        mPage = Robolectric.buildActivity(CreateWorkActivity.class, next).setup().get();
    }

    @Test
    public void aTextChosenFromTheExamplesIsSpokenByAnAnchorAndAddedAsAClip() throws Exception {
        mPage.findViewById(R.id.creat_new_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.write_clip).performClick();
        StandIn.awaitReplies(1000);
        Dialog text = ShadowDialog.getLatestDialog();
        // an empty text is not spoken
        text.findViewById(R.id.complete_create_btn).performClick();
        assertEquals("请输入一些文字", ShadowToast.getTextOfLatestToast());

        // the examples: their categories and first category's texts come from the server
        text.findViewById(R.id.reference_examples).performClick();
        StandIn.awaitReplies(1000);
        Intent examples = shadowOf(mPage).getNextStartedActivityForResult().intent;
        ReferenceTextActivity page = Robolectric.buildActivity(ReferenceTextActivity.class, examples).setup().get();
        ListView texts = page.findViewById(R.id.text_listview);
        texts.performItemClick(null, 1, 1);
        shadowOf(mPage).receiveResult(examples, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        TextView edit = text.findViewById(R.id.edit_tts_ring);
        assertEquals("你好呀，听到铃声就快接电话吧！", edit.getText().toString());

        text.findViewById(R.id.complete_create_btn).performClick();
        TextView count = mPage.findViewById(R.id.voice_clip_count);
        assertTrue(StandIn.await(() -> count.getText().toString().equals("共有1段")));
        // 15 characters spoken a quarter second each
        assertEquals("00:00/00:03", ((TextView) mPage.findViewById(R.id.voice_clip_time)).getText().toString());
    }
}
