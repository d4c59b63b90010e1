/*
 * Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo, not served by any registry).
 * Only the members the app calls. Sign-in is not available: the authorization screen reports
 * that it could not sign in, and API calls fail as unauthorized.
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Authorization screen. The stand-in cannot sign in: it returns at once with RESULT_CANCELED and the
 * unchanged OAuthV2 under "oauth".
 */
public class OAuthV2AuthorizeWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (getIntent() != null && getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
