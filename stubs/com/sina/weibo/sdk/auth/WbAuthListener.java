// Stand-in for com.sina.weibo.sdk.auth.WbAuthListener of the Weibo core SDK (see AuthInfo): told
// the outcome of a sign-in.
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {

    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
