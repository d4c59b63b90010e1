/*
 * Checks that LoginParams parses a LoginResponse into a LoginResult. The user carries his usid and
 * an isNew flag that isnew 1 turns true. The token result carries the access and refresh tokens,
 * the request's device id ui, and an expiry built from ep.
 */
package com.iflytek.corebusiness.request.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf.LoginRequest;
import com.iflytek.kuyin.service.entity.LoginResponseProtobuf.LoginResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;

import org.junit.Test;

public class LoginParamsTest {

    @Test
    public void aLoginReplyGivesTheUserAndHisTokens() {
        LoginParams params = new LoginParams(LoginRequest.newBuilder()
                .setBreq(ApiBaseRequest.newBuilder().setUi("device-9")).build());
        byte[] reply = LoginResponse.newBuilder()
                .setRetcode("0000")
                .setUser(UserSimple.newBuilder().setUsid("u100"))
                .setIsnew(1)
                .setActk("access").setRftk("refresh").setEp("3600")
                .build().toByteArray();

        // before is read ahead of parsing, so validTime minus before cannot fall below the full
        // 3,600,000 ms; the 60-second upper margin allows for a slow run.
        long before = System.currentTimeMillis();
        LoginResult result = (LoginResult) params.parseResult(reply);

        assertEquals("0000", result.retcode);
        assertEquals("u100", result.user.usid);
        assertTrue(result.user.isNew);
        assertEquals("access", result.tokenResult.actk);
        assertEquals("refresh", result.tokenResult.rftk);
        assertEquals("device-9", result.tokenResult.ui);
        // ep is in seconds: the token stays valid one hour from now
        long validFor = result.tokenResult.validTime - before;
        assertTrue(validFor >= 3600_000L && validFor < 3600_000L + 60_000L);
    }
}
