package com.iflytek.ui;

import android.webkit.WebView;

/**
 * What the credit (coin mall) page asks of the app, see {@link CreditActivity}.
 */
public interface CreditsListener {

    void onShareClick(WebView view, String shareImgUrl, String shareTitle, String shareText, String infoId);

    /** The page needs a logged-in user; redirect is the page to return to after login. */
    void onLoginClick(WebView view, String redirect);

    void onLocalRefresh(WebView view, String url);

    void onGoldUsageClicked();

    void onCopyCode(WebView view, String code);
}
