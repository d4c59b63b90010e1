/*
 * Checks SyncTask's XML request body and SyncTask's request type id. It also checks that
 * S_task_syncParser turns a JSON reply, handed to it in a byte stream, into a S_task_syncResult.
 * The five-argument SyncTask adds ring elements after the two open flags, and the two-argument one
 * closes spm right after them.
 */
package com.iflytek.http.protocol.s_task_sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class SyncTaskTest {

    @Test
    public void bodyCarriesTheOpenFlagsAndTheRingOnlyForARingTask() {
        // The booleans are written as 0 and 1 in argument order, so false gives opencr 0 and true
        // gives opendiy 1. The last three arguments fill ringid, ringname and optype.
        SyncTask ringTask = new SyncTask(false, true, "r1", "Song", "2");
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><req><spm><opencr>0</opencr><opendiy>1</opendiy>"
                + "<ringid>r1</ringid><ringname>Song</ringname><optype>2</optype></spm></req>",
                ringTask.getPostContent());
        assertEquals(271, ringTask.getRequestTypeId());

        // With only the flags there are no empty ring elements; the body goes straight from
        // opendiy to the closing tags.
        SyncTask openOnly = new SyncTask(true, false);
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><req><spm><opencr>1</opencr><opendiy>0</opendiy>"
                + "</spm></req>", openOnly.getPostContent());
    }

    @Test
    public void parserReadsStatusAndTheEffectFields() throws Exception {
        String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\",\"wkno\":\"w9\","
                + "\"efftips\":\"in 2 hours\",\"efftime\":\"2h\"}}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The parser reads from an output stream, so the JSON is written into one as UTF-8 bytes
        // before parsing.
        os.write(json.getBytes("utf-8"));

        S_task_syncResult result = (S_task_syncResult) new S_task_syncParser().parse(os);

        // A reply with status success and returncode 0000 must count as a successful request.
        assertTrue(result.requestSuccess());
        assertEquals("w9", result.mWkno);
        assertEquals("in 2 hours", result.mEffTips);
        assertEquals("2h", result.mEffTime);
    }
}
