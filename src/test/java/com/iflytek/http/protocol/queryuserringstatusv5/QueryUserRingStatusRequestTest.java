/*
 * Checks QueryUserRingStatusRequest in both directions. Its XML body holds the phone number and
 * query type under qpm. The parser from getParser reads a JSON reply whose status fields all sit
 * inside the result block.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.JsonResultParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class QueryUserRingStatusRequestTest {

    @Test
    public void bodyCarriesThePhoneAndTypeAndTheParserReadsEveryStatusField() throws Exception {
        QueryUserRingStatusRequest request = new QueryUserRingStatusRequest("13800000000", "3");
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><req><qpm><phoneno>13800000000</phoneno>"
                + "<qtype>3</qtype></qpm></req>", request.getPostContent());

        String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\",\"cringstatus\":\"1\","
                + "\"diyringstatus\":\"0\",\"diyringdetail\":\"d\",\"chargetype\":\"1\",\"chargeid\":\"c9\","
                + "\"chargecode\":\"cc\"}}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(json.getBytes("utf-8"));
        // getParser is cast to JsonResultParser to reach parse.
        JsonResultParser parser = (JsonResultParser) request.getParser();

        QueryUserRingStatusResultV5 result = (QueryUserRingStatusResultV5) parser.parse(os);

        assertTrue(result.requestSuccess());
        // A cringstatus of "1" makes hasOpenRing true and a chargetype of "1" makes
        // isCRPayMonthlyUser true, while diyringstatus is kept as a raw string.
        assertTrue(result.hasOpenRing());
        assertEquals("0", result.mDiyRingStatus);
        assertEquals("d", result.mDiyRingDetail);
        assertTrue(result.isCRPayMonthlyUser());
        assertEquals("c9", result.mChargeID);
        assertEquals("cc", result.mChargeCode);
    }
}
