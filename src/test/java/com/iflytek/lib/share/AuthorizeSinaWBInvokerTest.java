/*
 * Checks that after cancelBind, a call to getUserInfo leaves no GETUSERINFO_TIMEOUT_ID message
 * queued on the invoker's handler.
 */
package com.iflytek.lib.share;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeSinaWBInvokerTest {

    @Test
    public void getUserInfoAfterCancelBindReportsToNoOne() {
        AuthorizeSinaWBInvoker invoker = new AuthorizeSinaWBInvoker(RuntimeEnvironment.getApplication());
        invoker.cancelBind();

        invoker.getUserInfo();

        // The handler's queue is checked right after the call, with no looper idling in between.
        assertFalse(invoker.mMyHandler.hasMessages(AuthorizeBaseInvoker.GETUSERINFO_TIMEOUT_ID));
    }
}
