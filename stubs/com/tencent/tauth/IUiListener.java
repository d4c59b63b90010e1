// Stand-in for com.tencent.tauth.IUiListener (the QQ SDK's result listener, served by no registry).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
