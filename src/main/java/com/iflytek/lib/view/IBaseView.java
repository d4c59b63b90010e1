package com.iflytek.lib.view;

import android.content.DialogInterface;

/**
 * What a presenter may ask of its screen: toasts, the waiting dialog, and whether it is still shown.
 */
public interface IBaseView {

    void toast(int resId);

    void toast(CharSequence sequence);

    void update(String tips);

    void showWaitingDialog(DialogInterface.OnCancelListener listener, String tips);

    void showWaitingDialog(DialogInterface.OnCancelListener listener);

    void dismissWaitingDialog();

    void setWaittingDlgCancel(boolean cancelable);

    boolean isViewAttached();

    boolean isViewDetached();
}
