package com.iflytek.lib.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager shown as a gallery: the pages beside the current one are drawn narrowed by the narrow
 * factor (1 leaves them at full size).
 */
public class GalleryViewPager extends ViewPager {

    private float mNarrowFactor = 1.0f;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float offset = Math.min(1f, Math.abs(position));
                float scale = 1f - (1f - mNarrowFactor) * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    /**
     * The scale (0..1) of the pages beside the current one.
     */
    public void setNarrowFactor(float narrowFactor) {
        mNarrowFactor = Math.max(0f, Math.min(1f, narrowFactor));
        requestLayout();
    }

    public float getNarrowFactor() {
        return mNarrowFactor;
    }
}
