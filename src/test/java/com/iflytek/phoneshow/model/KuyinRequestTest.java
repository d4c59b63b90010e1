/*
 * Checks how KuyinGetRequest and KuyinPostRequest turn protocol objects into requests against the
 * address given to KuyinRequest.setServerUrl, and how BaseSmartCallResult decides success. GET
 * puts the fields that are set into the query string, encoded. POST puts the module and class name
 * in the path and sends the fields as a JSON body.
 */
package com.iflytek.phoneshow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts.m_tts;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.protocol.ttstemplate.q_ttstpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class KuyinRequestTest {

    @Test
    public void getPutsTheParamsInTheQueryAndPostSendsThemAsJson() {
        // The server address is static and is used by every request built after this call.
        KuyinRequest.setServerUrl("http://localhost:8080/kuyin");
        q_ttstpl tpl = new q_ttstpl();
        tpl.v = "6.3.10";
        tpl.cn = "渠道 1";
        KuyinGetRequest<TTSTemplateResult> get = new KuyinGetRequest<TTSTemplateResult>("uuid-1", null, tpl);
        String url = get.getUrl();
        // The GET path is common/ followed by the protocol class name q_ttstpl.
        assertTrue(url, url.startsWith("http://localhost:8080/kuyin/common/q_ttstpl?"));
        assertTrue(url, url.contains("v=6.3.10"));
        // cn is percent-encoded as UTF-8, with the space written as '+'.
        assertTrue(url, url.contains("cn=%E6%B8%A0%E9%81%93+1"));
        // di is never set on tpl, so it is left out of the query.
        assertFalse(url, url.contains("di="));
        assertEquals(TTSTemplateResult.class, get.getResultType());
        // The first constructor argument becomes the uuid header.
        assertEquals("uuid-1", get.getHeaders().get("uuid"));

        m_tts tts = new m_tts();
        tts.ttstext = "你好";
        KuyinPostRequest<DiyRingTTSResult> post = new KuyinPostRequest<DiyRingTTSResult>("uuid-1", null, tts);
        // For POST the path takes tts.getModule() in place of common.
        assertEquals("http://localhost:8080/kuyin/" + tts.getModule() + "/m_tts", post.getUrl());
        JSONObject body = JSON.parseObject(new String(post.getPostBody(), StandardCharsets.UTF_8));
        assertEquals("你好", body.getString("ttstext"));
        // resultType and module describe the request itself and are not serialized into the body.
        assertFalse(body.containsKey("resultType"));
        assertFalse(body.containsKey("module"));
    }

    @Test
    public void resultSucceedsOnlyWithRetcode0000() {
        // Only retcode "0000" counts as success. retdesc plays no part, since the failing case has
        // none and the passing case has one.
        BaseSmartCallResult ok = JSON.parseObject("{\"retcode\":\"0000\",\"retdesc\":\"成功\"}", BaseSmartCallResult.class);
        assertTrue(ok.requestSuc());
        BaseSmartCallResult fail = JSON.parseObject("{\"retcode\":\"4044\"}", BaseSmartCallResult.class);
        assertFalse(fail.requestSuc());
    }
}
