/*
 * Checks that QueryPushInfoParser reads each pushinfo element of an XML reply into a PushInfo in
 * document order, with defaults for tags a message leaves out.
 */
package com.iflytek.http.protocol.querypushinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QueryPushInfoParserTest {

    @Test
    public void readsEveryPushInfoInServerOrder() throws Exception {
        // The first pushinfo has no notify tag and the second sets it to 0, which covers both ways
        // isDisplayByNotifier is decided.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>"
                + "<status>success</status><returncode>0000</returncode>"
                + "<pushinfo><id>9</id><title>New rings</title><content>Ten new rings</content>"
                + "<actionid>3001</actionid><downloadurl>http://dl.example/a.apk</downloadurl></pushinfo>"
                + "<pushinfo><id>8</id><content>Quiet note</content><notify>0</notify></pushinfo>"
                + "</result>";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(xml.getBytes("utf-8"));

        QueryPushInfoResult result = (QueryPushInfoResult) new QueryPushInfoParser().parse(os);

        assertTrue(result.requestSuccess());
        // Two pushinfo elements give a list of two, with the first element first.
        assertEquals(2, result.getPushInfoList().size());
        QueryPushInfoResult.PushInfo first = result.getPushInfoList().get(0);
        assertEquals("9", first.getId());
        assertEquals("New rings", first.getTitle());
        assertEquals("3001", first.getActionId());
        assertEquals("http://dl.example/a.apk", first.getDownloadUrl());
        // With no notify tag, the first message is expected to show in the notifier, and its read
        // state starts at 0.
        assertTrue(first.isDisplayByNotifier());
        assertEquals(0, first.getReadState());
        QueryPushInfoResult.PushInfo second = result.getPushInfoList().get(1);
        assertEquals("Quiet note", second.getContent());
        // A notify value of 0 turns notifier display off.
        assertFalse(second.isDisplayByNotifier());
    }
}
