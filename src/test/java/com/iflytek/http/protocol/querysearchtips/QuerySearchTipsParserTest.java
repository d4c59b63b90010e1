/*
 * Checks that QuerySearchTipsParser reads the result block even when it reports failure, and still
 * fills both word lists.
 */
package com.iflytek.http.protocol.querysearchtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class QuerySearchTipsParserTest {

    @Test
    public void readsTheResultBlockAndBothWordLists() throws Exception {
        String json = "{\"result\":{\"status\":\"failure\",\"returncode\":\"1201\",\"returndesc\":\"busy\"},"
                + "\"vwd\":[\"love song\",\"rain\"],\"tipwd\":[\"say a singer\"]}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(json.getBytes("utf-8"));

        SearchTipResult result = (SearchTipResult) new QuerySearchTipsParser().parse(os);

        // A failure status makes requestSuccess false, while the return code and description are
        // still read.
        assertFalse(result.requestSuccess());
        assertEquals("1201", result.getReturnCode());
        assertEquals("busy", result.getReturnDesc());
        // vwd feeds mVoiceHotKeys and tipwd feeds mVoiceTips, each in reply order.
        assertEquals(Arrays.asList("love song", "rain"), result.mVoiceHotKeys);
        assertEquals(Arrays.asList("say a singer"), result.mVoiceTips);
    }
}
