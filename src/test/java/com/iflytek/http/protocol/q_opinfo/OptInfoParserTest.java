/*
 * Checks that OptInfoParser trims the phone number and operator name, keeps the full reply text in
 * mRetTxt, and binds the opt object into an OptNodeV5.
 */
package com.iflytek.http.protocol.q_opinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class OptInfoParserTest {

    @Test
    public void bindsTheOperatorNodeKeepsTheTextAndTrims() throws Exception {
        String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\"},"
                + "\"phone\":\" 13800000000 \",\"opt\":{\"opttype\":2,\"optname\":\" Unicom \","
                + "\"province\":\"Anhui\",\"city\":\"Hefei\",\"ringon\":\"1\",\"diyon\":\"4\","
                + "\"ringfee\":\"5 yuan\",\"diyfee\":\"3 yuan\",\"imgcode\":\"4\"}}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(json.getBytes("utf-8"));

        OptInfoResult result = (OptInfoResult) new OptInfoParser().parse(os);

        assertTrue(result.requestSuccess());
        assertEquals("13800000000", result.mPhoneNum);
        // mRetTxt must equal the raw input exactly, padding included, so only the bound fields are
        // trimmed.
        assertEquals(json, result.mRetTxt);
        OptNodeV5 node = result.mOptNode;
        // An opttype of 2 is expected to equal the OPT_UNICOM constant.
        assertEquals(OptNodeV5.OPT_UNICOM, node.mOptType);
        assertEquals("Unicom", node.mOptName);
        assertEquals("Hefei", node.city);
        assertEquals("4", node.mDiyOn);
        assertEquals("5 yuan", node.getRingFee());
        // getDiyFee is called with "4", the same value as diyon in the reply, and is expected to
        // return the diyfee text.
        assertEquals("3 yuan", node.getDiyFee("4"));
        assertEquals("4", node.mImgCode);
    }
}
