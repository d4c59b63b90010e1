/*
 * Checks that the first standalone run of four to eight digits in an SMS is taken as the code, and
 * that null is returned when there is none.
 */
package com.iflytek.ringdiyclient.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SMSInterceptManagerTest {

    @Test
    public void takesTheFirstStandaloneCodeOfFourToEightDigits() {
        assertEquals("482913", SMSInterceptManager.findRandomCode("您的验证码是482913，请在5分钟内输入。"));
        // an 11-digit phone number is no code
        assertEquals("7731", SMSInterceptManager.findRandomCode("13800138000 请输入 7731"));
        // "123" has only three digits, so the message has no code.
        assertNull(SMSInterceptManager.findRandomCode("欢迎使用，回复123退订"));
    }
}
