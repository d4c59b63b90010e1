/*
 * Fills the given flipper with one full-size, center-cropped ImageView per decodable image path,
 * discarding its previous children, and sets half-second crossfades. Each image is downsampled
 * against the screen's longer side before decoding. The flipper runs only after
 * startLocalFlipping, and stops on stopLocalFlipping or on detach.
 */
package com.iflytek.phoneshow.views.flipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.List;

/**
 * 把一组本地图片放进 PhoneShowEnViewFlipper，并控制其轮播（每张停留 FLIP_INTERVAL 毫秒，淡入淡出）
 */
public class PhoneShowViewFlipperController {
    public static final int FLIP_INTERVAL = 3000;
    private static final int FADE_DURATION = 500;

    private final PhoneShowEnViewFlipper mFlipper;

    public PhoneShowViewFlipperController(Context context, PhoneShowEnViewFlipper flipper, List<String> photoList) {
        mFlipper = flipper;
        mFlipper.removeAllViews();
        if (photoList != null) {
            int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            for (String path : photoList) {
                Bitmap bitmap = decode(path, maxSide);
                if (bitmap == null) {
                    continue;
                }
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                mFlipper.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(FADE_DURATION);
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(FADE_DURATION);
        mFlipper.setInAnimation(in);
        mFlipper.setOutAnimation(out);
        mFlipper.setFlipInterval(FLIP_INTERVAL);
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Halves until a further halving would drop both sides below maxSide: a 4000x3000 image
        // with maxSide 1920 stops at sample 2 and decodes to 2000x1500. A path that cannot be read
        // leaves the sizes non-positive, so sample stays 1, the second decode returns null and the
        // constructor skips it.
        while (opts.outWidth / (sample * 2) >= maxSide || opts.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** 多于一张图时开始轮播 */
    public void startLocalFlipping() {
        // With zero or one image there is nothing to alternate, so the flipper stays on its first
        // child.
        if (mFlipper.getChildCount() > 1) {
            mFlipper.startFlipping();
        }
    }

    public void stopLocalFlipping() {
        mFlipper.stopFlipping();
    }
}
