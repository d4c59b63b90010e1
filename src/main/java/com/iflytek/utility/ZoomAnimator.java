/*
 * When clicked, animates an enlarged image view back onto its original spot. The zoom view slides
 * to the top-left of targetRect and scales to scale over 500 ms, then it is hidden and the
 * original view is made fully opaque again. zoomView, originView, targetRect and scale are public
 * and must be set before a click.
 */
package com.iflytek.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 扩展自 {@link View.OnClickListener} 
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ZoomAnimator implements View.OnClickListener {
	
	public int animating = 0;	//只是标志，不写锁 
	public Rect targetRect;
	public float scale;
	public SimpleDraweeView zoomView;
	public SimpleDraweeView originView;
	public Animator animator;
	
	private int pendingIndex = -1;
	
	@SuppressLint("InlinedApi")
	public final void animateBack() {
        animating = 1;
        // Any running animation is cancelled first, so two sets never drive zoomView at the same
        // time.
        if (animator != null)
            animator.cancel();
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(zoomView, View.X, targetRect.left)).with(
                ObjectAnimator.ofFloat(zoomView, View.Y, targetRect.top)).with(
                ObjectAnimator.ofFloat(zoomView, View.SCALE_X, scale)).with(
                ObjectAnimator.ofFloat(zoomView, View.SCALE_Y, scale));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                originView.setAlpha(1.0f);
                zoomView.setVisibility(View.GONE);
                animator = null;
            }

			// Cancel does the same cleanup as end, so the original view is never left faded and
			// animator is cleared either way.
			@Override
			public void onAnimationCancel(Animator animation) {
				originView.setAlpha(1.0f);
                zoomView.setVisibility(View.GONE);
                animator = null;
			}
        });
        set.start();
        animator = set;
    }

    @Override
    public void onClick(View v) {
        animateBack();
    }
	
}
