/*
 * Checks that SaveShareInfoParser.parseText gets the status from the nested result object, with
 * returncode 0000 meaning success. It also checks that the share page address and id come from the
 * top-level url and id fields.
 */
package com.iflytek.http.protocol.saveshareinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveShareInfoParserTest {

    @Test
    public void readsTheStatusAndTheSharePageAddress() {
        SaveShareInfoResult result = (SaveShareInfoResult) new SaveShareInfoParser().parseText(
                "{\"result\":{\"returncode\":\"0000\",\"returndesc\":\"ok\"},\"url\":\"http://localhost/s/7\",\"id\":\"7\"}");

        assertTrue(result.requestSuccess());
        assertEquals("http://localhost/s/7", result.mShareUrl);
        assertEquals("7", result.mShareId);
    }
}
