/*
 * Routes a version 2.0 push message through GotoPushMsgActivityMgr and checks what the started
 * PushMsgDlgActivity shows. The intent the manager started is taken from the shadow application
 * and used to build the activity, so the activity reads whatever extras the manager put there. The
 * test expects a showing dialog whose message view holds the message content.
 */
package com.iflytek.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A push message this client cannot route (another version) is shown in the push module's dialog page. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgDlgActivityTest {

    @Test
    public void anUnroutedPushShowsItsTextInTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        RouterRegisterMgr.registerRouter(app);
        PushMessage message = new PushMessage();
        message.id = "m2";
        message.version = "2.0";
        message.title = "Notice";
        message.content = "New rings this week";

        GotoPushMsgActivityMgr.gotoPushMsgActivity(app, message);

        Intent started = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, so the dialog is already shown when the assertions
        // run.
        PushMsgDlgActivity activity = Robolectric.buildActivity(PushMsgDlgActivity.class, started).setup().get();
        assertTrue(activity.mDialog.isShowing());
        // The dialog's message view is expected to hold the content, not the title.
        assertEquals("New rings this week",
                ((TextView) activity.mDialog.findViewById(android.R.id.message)).getText().toString());
    }
}
