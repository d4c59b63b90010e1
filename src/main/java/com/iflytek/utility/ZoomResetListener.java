/*
 * Clears the animator reference of the given ZoomAnimator when an animation ends or is cancelled,
 * so animateBack has no finished animation to cancel.
 */
package com.iflytek.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ZoomResetListener extends AnimatorListenerAdapter {

	private final ZoomAnimator zoomAnimator;
	
	public ZoomResetListener(ZoomAnimator zoomAnimator){
		this.zoomAnimator = zoomAnimator;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		zoomAnimator.animator = null;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		zoomAnimator.animator = null;
	}
};
