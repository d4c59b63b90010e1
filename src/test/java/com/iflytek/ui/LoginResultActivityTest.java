/*
 * Checks LoginResultActivity's resend path in Robolectric. With the server stopped, opening the
 * code page for a number makes its code request fail, and the resend view shows. After the server
 * restarts, tapping resend must make the server issue a code. The StandIn.Codes rule collects each
 * issued code in its issued list.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.iflytek.ringdiyclient.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginResultActivityTest {

    /**
     * Started for each test instance; the constructor's throws clause covers this call, and
     * stopServer stops whichever server the field holds last.
     */
    private StandInServer mServer = StandIn.start();
    @Rule
    public final StandIn.Codes mCodes = new StandIn.Codes();

    public LoginResultActivityTest() throws Exception {
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void resendAfterAFailedCodeRequestAsksForANewCode() throws Exception {
        // the server is down: the code request fails with a network error
        mServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginResultActivity.class)
                .putExtra("loginingCaller", "13800000001");
        LoginResultActivity page = Robolectric.buildActivity(LoginResultActivity.class, intent).setup().get();
        StandIn.awaitReplies(1500);
        View resend = page.findViewById(R.id.get_randomcode_again_tv);
        // The resend view must be visible within the 1500 ms after the failed request.
        assertEquals(View.VISIBLE, resend.getVisibility());

        // back up, the user taps resend at once: a code is issued
        mServer = StandIn.start();
        resend.performClick();
        StandIn.awaitReplies(1500);
        // Any issued code passes; its value is not compared.
        assertTrue("no code issued", !mCodes.issued.isEmpty());
    }
}
