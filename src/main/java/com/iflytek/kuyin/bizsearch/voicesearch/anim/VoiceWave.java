/*
 * Draws an animated row of rounded bars, one per entry in mColors, spread across the view's width.
 * On each draw, the bar at mCurIndex fills the full view height. The other bars take fixed heights
 * from mHeights, mirrored so the row is symmetric. After drawing, mCurIndex moves to the next bar
 * and wraps at the end. start() sets mStart and invalidates. While mStart stays true, each onDraw
 * posts another draw 100 ms later, so the highlight keeps moving until stop() clears the flag.
 */
package com.iflytek.kuyin.bizsearch.voicesearch.anim;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.lib.utility.DisplayUtil;

public class VoiceWave extends View {
    //柱形图高度
    public int[] mHeights = new int[]{
            DisplayUtil.dip2px(14, getContext()),
            DisplayUtil.dip2px(11, getContext()),
            DisplayUtil.dip2px(8, getContext()),
            DisplayUtil.dip2px(6, getContext())
    };
    //柱形图颜色
    public int[] mColors = new int[]{
            R.color.biz_search_voice_wave_color1,
            R.color.biz_search_voice_wave_color2,
            R.color.biz_search_voice_wave_color3,
            R.color.biz_search_voice_wave_color4,
            R.color.biz_search_voice_wave_color5,
            R.color.biz_search_voice_wave_color6,
            R.color.biz_search_voice_wave_color7,
            R.color.biz_search_voice_wave_color8
    };
    //当前选中柱形图
    public int mCurIndex;

    public Paint mFPaint;
    //矩形边角圆角
    public int mCorner;

    public boolean mStart = false;

    public VoiceWave(Context context) {
        super(context);
        init();
    }

    public VoiceWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Corner radius of 4 dp, used for both the x and y radius of every bar.
        mCorner = DisplayUtil.dip2px(4, getContext());
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mFPaint == null) {
            mFPaint = new Paint();
        }

        int w = getWidth();
        int h = getHeight();
        // The width is split into 2n-1 equal slots, so bars and gaps are the same width; with 8
        // colors and a width of 300 px, w2 = 300 / 15 = 20, and bar i starts at 40 * i.
        int w2 = w / ((mColors.length) * 2 - 1);
        for (int i = 0; i < mColors.length; i++) {
            mFPaint.setColor(ContextCompat.getColor(getContext(), mColors[i]));

            int leftOffset = i * 2 * w2;
            int height = 0;
            if (mCurIndex == i) {
                height = h;
            } else if (i < mHeights.length) {
                height = mHeights[i];
            } else {
                // Indexes mHeights from its end to mirror the first half: i=4 gives index 3 and
                // i=7 gives index 0, so the eight heights run 14, 11, 8, 6, 6, 8, 11, 14 dp.
                height = mHeights[mHeights.length - 1 - (i - mHeights.length)];
            }
            // Centers each bar vertically; the full-height bar gets a top offset of 0.
            int topOffset = (h - height) / 2;
            RectF rectF = new RectF(leftOffset, topOffset, leftOffset + w2, topOffset + height);
            canvas.drawRoundRect(rectF, mCorner, mCorner, mFPaint);
        }

        // Self-scheduling redraw that drives the animation; it keeps going only while mStart is
        // true.
        if (mStart) {
            postInvalidateDelayed(100);
        }
        // Advances after every draw, even when not started, so any redraw moves the highlight to
        // the next bar.
        mCurIndex++;
        if (mCurIndex >= mColors.length) {
            mCurIndex = 0;
        }


    }

    /**
     * 更新显示状态
     **/
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            this.clearAnimation();
        }
        super.setVisibility(visibility);
    }

    /**
     * 开始声纹
     **/
    public void start() {
        mStart = true;
        invalidate();
    }

    /**
     * 结束声纹
     */
    public void stop() {
        // Only clears the flag: a redraw already posted still runs once, draws a frame, and then
        // does not schedule another.
        mStart = false;

    }


}
