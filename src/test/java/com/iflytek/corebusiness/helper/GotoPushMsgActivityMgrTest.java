package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.kuyin.bizringbase.comment.RingCommentFragment;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A "ring comment" push opens the ring's comment page through the ring resource module on the router. */
@RunWith(RobolectricTestRunner.class)
public class GotoPushMsgActivityMgrTest {

    @Test
    public void aRingCommentPushOpensTheCommentPage() {
        Application app = RuntimeEnvironment.getApplication();
        RouterRegisterMgr.registerRouter(app);
        PushMessage message = new PushMessage();
        message.id = "m1";
        message.version = "1.0";
        message.tp = PushMessage.TP_SYSTEM_MESSAGE;
        message.mst = 5;
        message.body = new PushMessage.PushMessageBody();
        message.body.id = "ring7";

        GotoPushMsgActivityMgr.gotoPushMsgActivity(app, message);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RingCommentFragment.class.getName(), started.getStringExtra("fragment_class_name"));
        assertEquals("ring7", started.getStringExtra(RingCommentFragment.KEY_RING_ID));
    }
}
