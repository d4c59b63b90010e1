package com.iflytek.control.dialog;

/**
 * 手机号绑定对话框的结果
 */
public interface PhoneBindStatusListener {

    void onFailed();

    void onSuccess();

    void onCancel();

    /** The number typed differs from the one the dialog was opened with. */
    void onCallerChanged();
}
