/*
 * Animates a thumbnail into a larger image and back. zoomImage loads the image into the target
 * view, measures where the thumbnail sits inside a container view, hides the thumbnail and grows
 * the target from that spot to the container's bounds. It then makes itself the target's click
 * listener, so a tap runs hide, which shrinks the target back to the saved rectangle and scale and
 * shows the thumbnail again. mCurrentAnimator holds the running animation so each call cancels the
 * previous one first.
 */
package com.iflytek.lib.basefunction.fresco;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

@TargetApi(14)
public class ZoomImageFromViewGroupUtil implements View.OnClickListener {
    public static final int ANIM_DURATION = 500;
    /**
     * hide stores 1 and zoomImage stores 0 in mImageStatus, matching these values, which
     * getImageStatus reports.
     */
    public static final int IMAGE_STATUS_HIDE = 1;
    public static final int IMAGE_STATUS_SHOW = 0;
    private Animator mCurrentAnimator;
    private SimpleDraweeView mSrcImageView;
    private SimpleDraweeView mTargetImageView;
    /**
     * Thumbnail bounds, widened to the final aspect ratio and measured from the container; hide
     * reads it, so zoomImage must run first.
     */
    private Rect mStartRect = null;
    /**
     * Scale the target starts from in zoomImage, kept so hide shrinks back to exactly that size.
     */
    private float mStartScaleFinal = 0.0f;
    private int mImageStatus = 0;
    private int mImageID = -1;

    public int getImageStatus() {
        return this.mImageStatus;
    }

    @SuppressLint({"InlinedApi"})
    public final void hide() {
        this.mImageStatus = 1;
        if (this.mCurrentAnimator != null) {
            this.mCurrentAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        // Only end values are given, so the animation starts from the target's current position
        // and scale and a cut-short zoom reverses from wherever it stopped.
        set.play(ObjectAnimator.ofFloat(this.mTargetImageView, View.X, this.mStartRect.left)).with(ObjectAnimator.ofFloat(this.mTargetImageView, View.Y, this.mStartRect.top)).with(ObjectAnimator.ofFloat(this.mTargetImageView, View.SCALE_X, this.mStartScaleFinal)).with(ObjectAnimator.ofFloat(this.mTargetImageView, View.SCALE_Y, this.mStartScaleFinal));
        set.setDuration(500L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            // Cancel does the same cleanup as end, so the thumbnail is shown again even when a
            // later zoomImage interrupts the shrink.
            @Override
            public void onAnimationCancel(Animator animation) {
                ZoomImageFromViewGroupUtil.this.mSrcImageView.setAlpha(1.0f);
                ZoomImageFromViewGroupUtil.this.mTargetImageView.setVisibility(View.GONE);
                ZoomImageFromViewGroupUtil.this.mCurrentAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ZoomImageFromViewGroupUtil.this.mSrcImageView.setAlpha(1.0f);
                ZoomImageFromViewGroupUtil.this.mTargetImageView.setVisibility(View.GONE);
                ZoomImageFromViewGroupUtil.this.mCurrentAnimator = null;
            }
        });
        set.start();
        this.mCurrentAnimator = set;
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @SuppressLint({"InlinedApi"})
    public final void zoomImage(View view, SimpleDraweeView srcSimpleDraweeView, SimpleDraweeView targetSimpleDraweeView, String httpUri, String asserUrl) {
        this.mImageStatus = 0;
        if (this.mCurrentAnimator != null) {
            // Cancelling runs the old animation's cancel listener while the fields still point to
            // the old views, so a pending hide restores the old thumbnail before the new views are
            // stored.
            this.mCurrentAnimator.cancel();
        }
        FrescoHelper.loadImage(targetSimpleDraweeView, httpUri, asserUrl);
        this.mSrcImageView = srcSimpleDraweeView;
        this.mTargetImageView = targetSimpleDraweeView;
        this.mStartRect = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        srcSimpleDraweeView.getGlobalVisibleRect(this.mStartRect);
        view.getGlobalVisibleRect(finalBounds, globalOffset);
        // The container's global offset is subtracted from both rects so they are measured from
        // the container's origin rather than the screen.
        this.mStartRect.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // Widen the start bounds to the final aspect ratio so the scale stays uniform
        float startScale;
        // Example: container 1000x500 (ratio 2) and thumbnail 100x100 (ratio 1): startScale is
        // 100/500 = 0.2, startWidth is 200, deltaWidth is 50, so the start rect grows 50 on each
        // side to 200x100, which is 0.2 of the container.
        if ((float) finalBounds.width() / finalBounds.height() > (float) this.mStartRect.width() / this.mStartRect.height()) {
            startScale = (float) this.mStartRect.height() / finalBounds.height();
            float startWidth = finalBounds.width() * startScale;
            float deltaWidth = (startWidth - this.mStartRect.width()) / 2.0f;
            this.mStartRect.left = (int) (this.mStartRect.left - deltaWidth);
            this.mStartRect.right = (int) (this.mStartRect.right + deltaWidth);
        } else {
            startScale = (float) this.mStartRect.width() / finalBounds.width();
            float startHeight = finalBounds.height() * startScale;
            float deltaHeight = (startHeight - this.mStartRect.height()) / 2.0f;
            this.mStartRect.top = (int) (this.mStartRect.top - deltaHeight);
            this.mStartRect.bottom = (int) (this.mStartRect.bottom + deltaHeight);
        }
        // Only the target is visible during the zoom; hide's listener sets this alpha back to 1.
        srcSimpleDraweeView.setAlpha(0.0f);
        targetSimpleDraweeView.setVisibility(View.VISIBLE);
        // A top-left pivot keeps the view's X and Y corner fixed while scaling, so moving X and Y
        // from corner to corner lines the scaled view up with each rect.
        targetSimpleDraweeView.setPivotX(0.0f);
        targetSimpleDraweeView.setPivotY(0.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(targetSimpleDraweeView, View.X, this.mStartRect.left, finalBounds.left)).with(ObjectAnimator.ofFloat(targetSimpleDraweeView, View.Y, this.mStartRect.top, finalBounds.top)).with(ObjectAnimator.ofFloat(targetSimpleDraweeView, View.SCALE_X, startScale, 1.0f)).with(ObjectAnimator.ofFloat(targetSimpleDraweeView, View.SCALE_Y, startScale, 1.0f));
        set.setDuration(500L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ZoomImageFromViewGroupUtil.this.mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ZoomImageFromViewGroupUtil.this.mCurrentAnimator = null;
            }
        });
        set.start();
        this.mCurrentAnimator = set;
        // Saved for hide, which animates back to this scale at mStartRect's corner.
        this.mStartScaleFinal = startScale;
        targetSimpleDraweeView.setOnClickListener(this);
    }
}
