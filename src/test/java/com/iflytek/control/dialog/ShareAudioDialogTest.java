package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A recorded ring's share pane, set up as the create page sets it: QQ and Weibo get the ring's title and link, and the pane tells their refusal. */
@RunWith(RobolectricTestRunner.class)
public class ShareAudioDialogTest {

    @Test
    public void qqAndWeiboGetTheRing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAudioDialog pane = new ShareAudioDialog(host, null, null);
        pane.setShareData("Rain", null, "http://localhost/r1.aac", "http://localhost/qr.png", "http://localhost/ring/r1");
        pane.show();

        pane.findViewById(R.id.share_qqfriends_view).performClick();
        String qq = ShadowLog.getLogsForTag("Tencent").get(0).msg;
        assertTrue(qq, qq.contains("title=Rain") && qq.contains("targetUrl=http://localhost/ring/r1"));
        assertEquals(host.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

        pane.show();
        ShadowToast.reset();
        pane.findViewById(R.id.share_sina_view).performClick();
        ShadowLooper.idleMainLooper();
        String wb = ShadowLog.getLogsForTag("StatusesAPI").get(0).msg;
        assertTrue(wb, wb.contains("Rain") && wb.contains("http://localhost/ring/r1"));
        assertEquals(host.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }
}
