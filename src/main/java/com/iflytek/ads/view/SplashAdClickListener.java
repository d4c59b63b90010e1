/*
 * Handles clicks on the splash ad view and its skip button: both cancel the held animator and set
 * the skipped flag, and clicks on any other view id are ignored.
 */
package com.iflytek.ads.view;

import android.animation.ObjectAnimator;
import android.view.View;

import com.iflytek.ringdiyclient.R;

public final class SplashAdClickListener implements View.OnClickListener {
    private ObjectAnimator animator;
    private boolean skipped;

    // 停止动画
    public final void skipAnimation() {
        // When no animator is held this does nothing, so skipped stays false.
        if (animator != null) {
            skipped = true;
            animator.cancel();
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

            case R.id.splash_ad:
                skipAnimation();
                break;

            case R.id.splash_ad_skip:
                skipAnimation();
                break;

            default:
                break;
        }
    }


}
