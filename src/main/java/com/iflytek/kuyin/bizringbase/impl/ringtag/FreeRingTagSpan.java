/*
 * Draws the spanned text as a small slanted tag over the span's drawable, which is stretched on
 * each draw to the text width plus padding and a fixed 15 dp height.
 */
package com.iflytek.kuyin.bizringbase.impl.ringtag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.iflytek.lib.utility.DisplayUtil;

/**
 * 免费彩铃标签
 */
public class FreeRingTagSpan extends ImageSpan {
    public int mTagTextColor;
    public int mTagTextSize;
    public int mHeight;


    public FreeRingTagSpan(Context context, Drawable b, int tagTextColor) {
        super(b, ALIGN_BASELINE);
        this.mTagTextColor = tagTextColor;
        mTagTextSize = DisplayUtil.sp2px(7, context);
        mHeight = DisplayUtil.dip2px(15, context);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setTextSize(mTagTextSize);
        paint.setColor(mTagTextColor);
        paint.setTextSkewX(-0.1f);
        // Ten pixels of padding are added to the measured tag text, so text measuring 30.4 px
        // gives a 40 px wide background.
        int width = Math.round(paint.measureText(text, start, end)) + 10;
        Drawable b = getDrawable();
        b.setBounds(0, 0, width, mHeight);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // This runs after super.draw has painted the background, so the text lands on top of it, 3
        // px in from x and 10 px above the baseline.
        canvas.drawText(text.subSequence(start, end).toString(), x + 3, y - 10, paint);
    }
}
