package com.iflytek.corebusiness.loginandbind;

import android.graphics.Bitmap;

import com.iflytek.lib.view.IBaseView;

/**
 * The bind-phone screen, as its presenter drives it.
 */
public interface BindView extends IBaseView {

    void onBindSuccess(String phone);

    /**
     * The bind request has ended, whatever its outcome.
     */
    void onBindFinished();

    /**
     * The SMS code is on its way: the code field is shown.
     */
    void showCodeInput();

    /**
     * Seconds left before another code may be asked for; called from the timer thread.
     */
    void updateCountdown(int counter);

    /**
     * Called on the main thread when the countdown starts.
     */
    void onCountdownStart();

    void onCountdownFinished();

    /**
     * The picture code: success false hides it; needRandomNumber asks for the number pad.
     */
    void onImageCodeLoaded(boolean success, Bitmap bitmap, String bitmapString, boolean needRandomNumber);

    /**
     * Asks the screen to start over.
     */
    void onRetry();
}
