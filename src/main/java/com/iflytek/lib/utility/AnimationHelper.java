/*
 * Spins a view once about its own centre with a view animation, at constant speed over half a
 * second.
 */
package com.iflytek.lib.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Small view animations.
 */
public class AnimationHelper {

    /**
     * One full turn of the view about its centre.
     */
    public static void rotate(View view) {
        if (view == null) {
            return;
        }
        // Pivot values of 0.5 relative to the view itself place the pivot at its centre.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }
}
