package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.control.dialog.TipShowDialog;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing a script: pick WeChat friends, edit the formatted text, send; WeChat cannot be reached from this build. */
@RunWith(RobolectricTestRunner.class)
public class ShareListActivityTest {

    @Test
    public void sharesAScriptToWeChatFriends() {
        Application app = RuntimeEnvironment.getApplication();
        ScriptInfoV2 script = new ScriptInfoV2();
        script.mScriptDesc = "生日";
        script.setAudioUrl("http://localhost:8080/files/audio/tone1.wav");
        ScriptItemV2 text = new ScriptItemV2();
        text.setItemType(ScriptItemV2.TYPE_TEXT);
        text.setItemText("祝你生日快乐");
        script.addClipItem(text);
        // the extras BaseScriptListActivity gives the share list
        Intent share = new Intent(app, ShareListActivity.class)
                .putExtra(ShareListActivity.KEY_SHARE_CONTENT_TYPE, ShareListActivity.VALUE_SHARE_CONTENT__SCRIPT)
                .putExtra(ShareListActivity.KEY_SHARE_SCRIPT, script);
        ShareListActivity list = Robolectric.buildActivity(ShareListActivity.class, share).setup().get();
        ListView targets = list.findViewById(R.id.share_listview);
        // WeChat friends (the rows: Sina, Tencent, Renren, Kaixin, WeChat friends, WeChat moments)
        targets.performItemClick(null, 4, 4);

        Intent next = shadowOf(list).getNextStartedActivity();
        ShareNewEditActivity edit = Robolectric.buildActivity(ShareNewEditActivity.class, next).setup().get();
        EditText content = edit.findViewById(R.id.share_edit);
        assertTrue(content.getText().toString(), content.getText().toString().contains("祝你生日快乐"));
        edit.findViewById(R.id.title_tip).performClick();
        ShadowLooper.idleMainLooper();
        // WeChat cannot be reached: the page shows its WeChat tip
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipShowDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // an empty text is not sent
        content.setText(" ");
        edit.findViewById(R.id.title_tip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.sharecontent_empty_tip), ShadowToast.getTextOfLatestToast());

        // a full text takes a new text in its place, and a typed-over selection
        String full = "a".repeat(512);
        content.setText(full);
        content.getText().replace(0, 5, "bbbbb");
        assertEquals("bbbbb" + full.substring(5), content.getText().toString());
    }
}
