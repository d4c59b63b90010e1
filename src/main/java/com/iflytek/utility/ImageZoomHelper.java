/*
 * Zooms a thumbnail up into a SimpleDraweeView that fills the root, and back, using view
 * animations. expand measures the thumbnail's on-screen rectangle against the root and stores a
 * scale and pivot. collapse reuses those stored values for the reverse animation, so it must
 * follow an expand. state makes collapse act only once per expand, and tapping the expanded view
 * calls collapse.
 */
package com.iflytek.utility;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Animation;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 点小图放大：大图视图铺满根布局，从小图所在的位置放大出来，先显示已载入的中图，再载入原图；
 * 点大图或调用 collapse 缩回小图的位置并隐藏。
 */
public class ImageZoomHelper {

    /** 大图正显示着。 */
    public static final int STATE_EXPANDED = 0;
    /** 没有显示大图。 */
    public static final int STATE_COLLAPSED = 1;

    private static final long DURATION = 250L;

    public int state = STATE_COLLAPSED;

    private SimpleDraweeView mExpandedView;
    private float mPivotX;
    private float mPivotY;
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    /**
     * Zooms {@code thumbView} up into {@code expandedView}, which fills {@code root}. The expanded
     * view shows {@code mediumUrl} (the thumbnail already loaded) until {@code fullUrl} arrives.
     */
    public void expand(ViewGroup root, View thumbView, SimpleDraweeView expandedView, String mediumUrl,
            String fullUrl) {
        if (root == null || thumbView == null || expandedView == null) {
            return;
        }
        mExpandedView = expandedView;
        // Only one picture is loaded: the full url when it is not empty, otherwise the medium one.
        ImageLoader.display(expandedView, StringUtils.isNotEmpty(fullUrl) ? fullUrl : mediumUrl);
        expandedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        Rect thumbRect = new Rect();
        Rect rootRect = new Rect();
        thumbView.getGlobalVisibleRect(thumbRect);
        root.getGlobalVisibleRect(rootRect);
        // Clamping to 1 avoids dividing by zero when the root has not been laid out yet.
        int rootWidth = Math.max(1, root.getWidth());
        int rootHeight = Math.max(1, root.getHeight());
        // Example: a 200x150 thumbnail in a 1080x1920 root gives scales of about 0.185 and 0.078.
        // A thumbnail with no visible area keeps 1, so the picture does not shrink.
        mScaleX = thumbRect.width() > 0 ? (float) thumbRect.width() / rootWidth : 1f;
        mScaleY = thumbRect.height() > 0 ? (float) thumbRect.height() / rootHeight : 1f;
        // The pivot is the thumbnail's centre relative to the root's on-screen origin, because an
        // ABSOLUTE pivot is measured in the animated view, which fills the root. A centre at (300,
        // 500) with the root top at 75 gives (300, 425).
        mPivotX = thumbRect.centerX() - rootRect.left;
        mPivotY = thumbRect.centerY() - rootRect.top;

        expandedView.setVisibility(View.VISIBLE);
        // Raises the expanded view above its siblings so the zoom is drawn over them.
        expandedView.bringToFront();
        expandedView.startAnimation(buildAnimation(true));
        state = STATE_EXPANDED;
    }

    /** Zooms the expanded picture back to the thumbnail's place and hides it. */
    public void collapse() {
        // Ignores collapse when nothing is expanded, for example on a second tap while the shrink
        // is running.
        if (mExpandedView == null || state != STATE_EXPANDED) {
            return;
        }
        final View view = mExpandedView;
        Animation animation = buildAnimation(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Hiding waits until the animation ends so the shrink stays visible. The set keeps
                // no fill, so the view would otherwise jump back to full size.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
        // state changes as soon as the shrink starts, so repeated taps during it do nothing.
        state = STATE_COLLAPSED;
    }

    private Animation buildAnimation(boolean expanding) {
        // Alpha fades in while expanding and out while collapsing, in step with the scale.
        float from = expanding ? 0f : 1f;
        float to = expanding ? 1f : 0f;
        // true makes the set's interpolator drive both the scale and alpha animations.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(expanding ? mScaleX : 1f, expanding ? 1f : mScaleX,
                expanding ? mScaleY : 1f, expanding ? 1f : mScaleY,
                Animation.ABSOLUTE, mPivotX, Animation.ABSOLUTE, mPivotY));
        set.addAnimation(new AlphaAnimation(from, to));
        set.setDuration(DURATION);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }
}
