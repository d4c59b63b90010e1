package com.iflytek.corebusiness.loginandbind;

import android.graphics.Bitmap;

import com.iflytek.lib.view.IBaseView;

/**
 * The phone login screen, as its presenter drives it.
 */
public interface LoginView extends IBaseView {

    void onLoginSuccess();

    /**
     * The SMS code is on its way: the code field is shown.
     */
    void onRandomCodeSent();

    /**
     * Seconds left before another code may be asked for; called from the timer thread.
     */
    void onTimerTick(int seconds);

    /**
     * Called on the main thread when the countdown starts.
     */
    void onTimerStart();

    void onTimerFinish();

    /**
     * The picture code: needInputCode false hides it; isNum asks for the number pad.
     */
    void showImgCode(boolean needInputCode, Bitmap bitmap, String randomCodeText, boolean isNum);
}
