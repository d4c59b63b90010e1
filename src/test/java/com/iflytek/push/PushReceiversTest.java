/*
 * Drives the push receivers with Getui-style and Baidu-style messages and checks what they post
 * and open. The Getui test sends its broadcast to the application, so the registered receiver
 * handles it. It then checks three things: the notification posted under the message id, the
 * recved_sys_message broadcast, and the page the notification's content intent opens. The second
 * test checks that a click on a search notice without its b object opens nothing. The third calls
 * PushMessageReceiver.onReceive directly, first for a message and then for a notification click,
 * and expects the home tab activity to open.
 */
package com.iflytek.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.ui.HomeTabFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Builds the JSON payload both receivers parse: a title and description for the notice, and
     * custom_content with mt, mst, the id the notification is later looked up by, and a b object
     * holding the page address u.
     */
    private static String notice(String id, String title) {
        return "{\"title\":\"" + title + "\",\"description\":\"Open the page\",\"push_sp\":\"2\","
                + "\"custom_content\":{\"mt\":\"1\",\"mst\":\"3\",\"id\":\"" + id + "\","
                + "\"b\":{\"u\":\"http://example.com/a\"}}}";
    }

    /**
     * Looks up, through the shadowed NotificationManager, the notification posted under this id,
     * or null when none was posted.
     */
    private static Notification posted(Application app, int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void getuiBroadcastPostsTheNoticeAndBroadcastsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the broadcast the Getui SDK sends the app, through the receiver's filter
        Intent intent = new Intent("com.igexin.sdk.action.ringdiyclient");
        intent.putExtra("action", 10001);
        // The receiver reads the message from the payload extra as a byte array, sent together
        // with action 10001.
        intent.putExtra("payload", notice("4242", "New rings").getBytes());

        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = posted(app, 4242);
        assertNotNull(n);
        assertEquals("New rings", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The receiver's own broadcast comes after the test's, so the last entry in the list is
        // the one checked.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("recved_sys_message", last.getAction());
        assertEquals("4242", ((BaiduPushMessage) last.getSerializableExtra("msg")).mID);

        // a click on the notice opens its page (a browser page for this kind)
        n.contentIntent.send();
        // The activity start from the pending intent reaches the shadow application only after the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/a", opened.getDataString());
    }

    @Test
    public void aClickOnASearchNoticeWithoutItsDataOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app is running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Lists KuRingManagerService among the running services, the state this test uses for an
        // app that is already running.
        running.service = new ComponentName(app.getPackageName(), "com.iflytek.ui.KuRingManagerService");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // a search-result notice (sub-type 14) whose payload brings no "b" object
        Intent intent = new Intent("com.igexin.sdk.action.ringdiyclient");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", ("{\"title\":\"Found rings\",\"description\":\"Open the page\",\"push_sp\":\"2\","
                + "\"custom_content\":{\"mt\":\"1\",\"mst\":\"14\",\"id\":\"4545\"}}").getBytes());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        // The payload has no b object, so the click has nothing to open and no activity start is
        // recorded.
        posted(app, 4545).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void baiduMessagePostsTheNoticeAndAClickOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Called directly rather than through a broadcast, so each onReceive runs within the call
        // and the checks that follow need no looper idling.
        PushMessageReceiver receiver = new PushMessageReceiver();
        Intent message = new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE);
        message.putExtra("message_string", notice("4343", "Ring of the day"));
        receiver.onReceive(app, message);

        Notification n = posted(app, 4343);
        assertNotNull(n);
        assertEquals("Ring of the day", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));

        Intent click = new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK);
        // The click carries only the title; the last assertion expects
        // PushRegistrationState.content to hold that title.
        click.putExtra("notification_title", "Ring of the day");
        receiver.onReceive(app, click);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(PushRegistrationState.content.contains("Ring of the day"));
    }
}
