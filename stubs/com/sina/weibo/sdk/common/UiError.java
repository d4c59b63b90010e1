// Stand-in for com.sina.weibo.sdk.common.UiError of the Weibo core SDK (see
// com.sina.weibo.sdk.auth.AuthInfo): the error a sign-in reports.
package com.sina.weibo.sdk.common;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
