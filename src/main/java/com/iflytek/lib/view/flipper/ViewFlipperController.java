/*
 * Builds one full-size ImageView per readable picture path and adds them to the given flipper.
 * Each picture is decoded at a reduced sample size so it is not much larger than the screen. The
 * constructor also sets the fade-in, the optional out animation and the interval. Flipping starts
 * only when startLocalFlipping is called and there are at least two pictures.
 */
package com.iflytek.lib.view.flipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.List;

/**
 * Puts a list of local pictures into an EnViewFlipper and flips through them, each shown for
 * FLIP_INTERVAL milliseconds, fading in and leaving with the given animation.
 */
public class ViewFlipperController {

    public static final int FLIP_INTERVAL = 3000;
    private static final int FADE_DURATION = 500;

    private final Context mContext;
    private final EnViewFlipper mFlipper;

    public ViewFlipperController(Context context, EnViewFlipper flipper, List<String> picturePaths, int outAnimRes) {
        mContext = context;
        mFlipper = flipper;
        // Clears the flipper first, so a second controller on the same flipper replaces the
        // pictures instead of adding to them.
        mFlipper.removeAllViews();
        if (picturePaths != null) {
            int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            for (String path : picturePaths) {
                Bitmap bitmap = decode(path, maxSide);
                if (bitmap == null) {
                    // Paths that cannot be decoded are skipped, so the flipper may hold fewer
                    // views than there were paths, or none.
                    continue;
                }
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                mFlipper.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The fade-in is always set here; setAmins can replace it afterwards.
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(FADE_DURATION);
        mFlipper.setInAnimation(in);
        if (outAnimRes != 0) {
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, outAnimRes));
        }
        mFlipper.setFlipInterval(FLIP_INTERVAL);
    }

    /**
     * Reads only the picture's bounds, then decodes it with the largest power-of-two sample that
     * still leaves both sides at least maxSide where possible. For a 4000 x 3000 file and maxSide
     * 1920: 4000/2 = 2000 is at least 1920, so sample becomes 2; 4000/4 = 1000 and 3000/4 = 750
     * are both smaller, so the loop stops and the bitmap is 2000 x 1500.
     */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= maxSide || opts.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * The in and out animations of the pictures (animation resource ids); a missing or 0 id keeps
     * the one set before.
     */
    public void setAmins(int[] animIds) {
        if (animIds == null) {
            return;
        }
        if (animIds.length > 0 && animIds[0] != 0) {
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, animIds[0]));
        }
        if (animIds.length > 1 && animIds[1] != 0) {
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, animIds[1]));
        }
    }

    /**
     * Starts flipping when there is more than one picture.
     */
    public void startLocalFlipping() {
        // A single picture is never flipped, so it stays on screen without replaying the
        // animations.
        if (mFlipper.getChildCount() > 1) {
            mFlipper.startFlipping();
        }
    }

    public void stopLocalFlipping() {
        mFlipper.stopFlipping();
    }

    public boolean isPlaying() {
        return mFlipper.isFlipping();
    }
}
