/*
 * Checks how RequestSender routes finished HTTP requests to its callbacks, using a Recorder
 * subclass that writes each callback into a list. Failure codes 7011 and 7019 go to onNeedRegister
 * with conditions 2 and 3, and 1501 goes to onNoCaller. Code 9001 goes to onFailure with the
 * server's description. A null result or a request error goes to onFailure with the "net" tip
 * given to the constructor.
 */
package com.iflytek.ringdiyclient.bussness;

import static org.junit.Assert.assertEquals;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /**
     * Builds a failed result carrying the given return code and description.
     */
    private static BaseResult failure(String code, String desc) {
        BaseResult r = new BaseResult();
        r.setStatus(BaseResult.STATUS_FAILURE);
        r.setReturnCode(code);
        r.setReturnDesc(desc);
        return r;
    }

    /** Keeps what the sender hands on. */
    private static class Recorder extends RequestSender {
        final List<String> seen = new ArrayList<String>();

        Recorder() {
            super(RuntimeEnvironment.getApplication(), "net");
        }

        @Override
        void onSuccess(BaseResult result, int requestTypeId) {
            seen.add("ok");
        }

        @Override
        void onFailure(String tip) {
            seen.add("tip:" + tip);
        }
    }

    @Test
    public void serverReturnCodesAskForRegistrationOrCallerElseShowTheirText() {
        Recorder sender = new Recorder() {
            @Override
            void onNeedRegister(int condition) {
                seen.add("reg:" + condition);
            }

            @Override
            void onNoCaller(String tip) {
                seen.add("nocaller");
            }
        };
        sender.onHttpRequestCompleted(failure("7011", "x"), 1);
        sender.onHttpRequestCompleted(failure("7019", "x"), 1);
        sender.onHttpRequestCompleted(failure("1501", "x"), 1);
        sender.onHttpRequestCompleted(failure("9001", "余额不足"), 1);
        sender.onHttpRequestCompleted(null, 1);
        sender.onHttpRequestError(-1, 1, null);
        assertEquals("[reg:2, reg:3, nocaller, tip:余额不足, tip:net, tip:net]", sender.seen.toString());
    }

    @Test
    public void needRegisterWithoutItsOwnHandlingShowsTheServerText() {
        Recorder sender = new Recorder();
        // A plain Recorder does not override onNeedRegister, so 7011 ends in onFailure with the
        // server's own text.
        sender.onHttpRequestCompleted(failure("7011", "请先开通DIY彩铃"), 1);
        assertEquals("[tip:请先开通DIY彩铃]", sender.seen.toString());
    }
}
