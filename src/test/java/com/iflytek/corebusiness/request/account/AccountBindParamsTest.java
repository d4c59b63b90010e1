/*
 * Checks that AccountBindParams parses an AccountBindResponse into an RftokenResult. The result
 * carries the reply's return code and new access and refresh tokens. The device id ui comes from
 * the request's base part, not the reply, and the validity time is computed from the ep field.
 */
package com.iflytek.corebusiness.request.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.kuyin.service.entity.AccountBindRequestProtobuf.AccountBindRequest;
import com.iflytek.kuyin.service.entity.AccountBindResponseProtobuf.AccountBindResponse;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;

import org.junit.Test;

public class AccountBindParamsTest {

    @Test
    public void bindingAPhoneGivesFreshTokensForTheSameDevice() {
        AccountBindParams params = new AccountBindParams(AccountBindRequest.newBuilder()
                .setBreq(ApiBaseRequest.newBuilder().setUi("device-3")).build());
        byte[] reply = AccountBindResponse.newBuilder().setRetcode("0000")
                .setActk("a2").setRftk("r2").setEp("7200").build().toByteArray();

        long before = System.currentTimeMillis();
        RftokenResult token = (RftokenResult) params.parseResult(reply);

        assertEquals("0000", token.retcode);
        assertEquals("a2", token.actk);
        assertEquals("r2", token.rftk);
        assertEquals("device-3", token.ui);
        // ep 7200 is taken as seconds, so validTime should be about now plus 7,200,000 ms; the
        // one-minute slack covers time spent parsing.
        long validFor = token.validTime - before;
        assertTrue(validFor >= 7200_000L && validFor < 7200_000L + 60_000L);
    }
}
