/*
 * Opens the account editor directly in a BaseTitleFragmentActivity and follows its unregister
 * entry to the unregister page, then the clause link to the protocol page. For each page it checks
 * that the web view's last URL, fetched over HTTP from the StandIn server, returns a body with the
 * expected title. Robolectric only records started intents, so each next page is built by hand
 * from the intent the previous activity started. The server is started first and stopped in
 * finally, so it ends even when an assertion fails.
 */
package com.iflytek.kuyin.bizuser.editaccount.unregister;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;

import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.editaccount.EditAccountFragment;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandIn;
import server.StandInServer;

/** 编辑资料's 注销账号 opens the unregister page on the terms the stand-in serves; its 《协议》 link opens the protocol page. */
@RunWith(RobolectricTestRunner.class)
public class UserUnregisterPageTest {

    @Test
    public void theUnregisterTermsAreAPageTheStandInServes() throws Exception {
        StandInServer server = StandIn.start();
        try {
            // nativeLibraryDir is set to an existing directory of the application before Fresco is
            // initialized on it.
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                    RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
            FrescoHelper.initialize(RuntimeEnvironment.getApplication());
            // fragment_class_name names the fragment that the generic title activity hosts.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTitleFragmentActivity.class)
                    .putExtra("fragment_class_name", EditAccountFragment.class.getName());
            BaseTitleFragmentActivity edit = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                    .setup().get();

            edit.findViewById(R.id.biz_user_unregister_tv).performClick();
            BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class,
                    shadowOf(edit).getNextStartedActivity()).setup().get();

            // The URL is read from the web view's shadow, and the test fetches the page itself
            // because Robolectric renders nothing.
            String url = shadowOf(((UserUnregisterFragment) page.getFragment()).mWebView).getLastLoadedUrl();
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("注销账号须知"));

            // The clause text is a Spanned, and its first ClickableSpan is called directly. That
            // span starts the protocol page.
            CheckBox clause = page.findViewById(R.id.checkbox_clause);
            ((Spanned) clause.getText()).getSpans(0, clause.length(), ClickableSpan.class)[0].onClick(clause);
            BaseFragmentActivity terms = Robolectric.buildActivity(BaseFragmentActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            url = shadowOf(((WebViewFragment) terms.getFragment()).mWebView).getLastLoadedUrl();
            html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("账号注销协议"));
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            server.stop();
        }
    }
}
