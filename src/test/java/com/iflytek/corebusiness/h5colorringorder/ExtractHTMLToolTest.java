/*
 * Checks the round trip of ExtractHTMLTool. queryHtml evaluates a javascript: URL that passes the
 * page's html innerHTML and the callback name to showSource on the object registered under the
 * given name. A call on that registered HtmlBridge must reach showHtml with both values unchanged.
 */
package com.iflytek.corebusiness.h5colorringorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractHTMLToolTest {

    @Test
    public void thePagesHtmlComesBackToTheNamedCallback() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Slot 0 receives the html and slot 1 the callback name passed to showHtml.
        final String[] got = new String[2];
        ExtractHTMLTool tool = new ExtractHTMLTool(webView, "OrderBridge",
                new ExtractHTMLTool.IWebViewContentView() {
                    @Override
                    public void showHtml(String html, String callback) {
                        got[0] = html;
                        got[1] = callback;
                    }
                });

        tool.queryHtml("onOrderPage");
        // Robolectric records the last script rather than running it, so the page's answer is made
        // by hand below.
        assertEquals("javascript:window.OrderBridge.showSource("
                        + "document.getElementsByTagName('html')[0].innerHTML,'onOrderPage');",
                shadowOf(webView).getLastEvaluatedJavascript());

        // the page answers through the object the tool registered under that name
        ((ExtractHTMLTool.HtmlBridge) shadowOf(webView).getJavascriptInterface("OrderBridge"))
                .showSource("<body>form</body>", "onOrderPage");
        assertEquals("<body>form</body>", got[0]);
        assertEquals("onOrderPage", got[1]);
    }
}
