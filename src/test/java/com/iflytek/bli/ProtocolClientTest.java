package com.iflytek.bli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolClientTest {

    @Test
    public void pagedBodyCarriesBaseParamsAndPaging() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", "42");
        params.addIntParam("type", 3);
        params.addStringCDATAParam("text", "a<b");

        JSONObject body = JSONObject.parseObject(ProtocolClient.buildRequest(params, "qpm", "p7", 2, 20));

        assertTrue(body.containsKey("base"));
        JSONObject qpm = body.getJSONObject("qpm");
        assertEquals("42", qpm.getString("userid"));
        assertEquals("3", qpm.getString("type"));
        assertEquals("<![CDATA[a<b]]>", qpm.getString("text"));
        assertEquals("p7", qpm.getString("pgid"));
        assertEquals("2", qpm.getString("page"));
        assertEquals("20", qpm.getString("pagesize"));
    }
}
