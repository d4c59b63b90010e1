/*
 * Robolectric test that starts a Sina Weibo sign-in and cancels it, then starts a Tencent Weibo
 * sign-in, recording each listener callback as a string; only the Tencent error is expected.
 */
package com.iflytek.share;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Sign-in results of the share invoker as its listener hears them. */
@RunWith(RobolectricTestRunner.class)
public class ShareInvokerTest {

    @Test
    public void aCancelledSignInIsNotHeardButTheNextOneIs() {
        final List<String> heard = new ArrayList<>();
        ShareInvoker invoker = new ShareInvoker(RuntimeEnvironment.getApplication());
        invoker.setAuthorizeResultListener(new ShareInvoker.AuthorizeResultListener() {
            @Override
            public void onAuthorizeComplete(String shareType) {
                heard.add("complete " + shareType);
            }

            @Override
            public void onAuthorizeError(String shareType) {
                heard.add("error " + shareType);
            }
        });

        invoker.authorizeSinaWeibo();
        invoker.cancelBind();
        // Runs posted main-thread work so any callback from the cancelled sign-in is delivered
        // before the second one starts.
        ShadowLooper.idleMainLooper();
        invoker.authorizeTencentWeibo();
        ShadowLooper.idleMainLooper();

        // An empty list or any Sina entry would fail here, as would a Tencent completion.
        assertEquals("[error tencent]", heard.toString());
    }
}
