/*
 * Initialises AppConfig with a channel and app name, then checks H5UrlHelper.addBaseParams. A bare
 * URL gets its query opened with a question mark, a URL with a query gets an ampersand instead,
 * and the channel, app name and platform parameters appear. An empty input comes back unchanged.
 */
package com.iflytek.corebusiness.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.iflytek.corebusiness.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5UrlHelperTest {

    @Test
    public void clientBaseParamsAreAppendedAfterTheUrlsOwnQuery() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.init(context, "KAJ001", "酷音铃声", "com.iflytek.ringdiyclient", "kuyin", "release", false);

        String plain = H5UrlHelper.addBaseParams("http://h5.example/page");
        String withQuery = H5UrlHelper.addBaseParams("http://h5.example/page?id=7");

        assertTrue(plain, plain.startsWith("http://h5.example/page?"));
        assertTrue(plain, plain.contains("cn=KAJ001&"));
        assertTrue(plain, plain.contains("an=kuyin&os=android&pi=ANDROID"));
        // The existing id=7 stays first and the client parameters follow after an ampersand.
        assertTrue(withQuery, withQuery.startsWith("http://h5.example/page?id=7&"));
        assertEquals("", H5UrlHelper.addBaseParams(""));
    }
}
