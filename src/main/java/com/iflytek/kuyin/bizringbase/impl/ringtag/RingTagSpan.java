/*
 * Draws the spanned text as a slanted tag over its drawable. The drawable is sized to the text
 * width plus 12 px and centred vertically in the line, and the font metrics are set so the line is
 * as tall as the drawable.
 */
package com.iflytek.kuyin.bizringbase.impl.ringtag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.iflytek.lib.utility.DisplayUtil;

/**
 * 彩铃标签
 */
public class RingTagSpan extends ImageSpan {
    public int mTagTextColor;
    public int mTagTextSize;
    public int mHeight;
    public int mBottom;

    public RingTagSpan(Context context, Drawable b, int tagTextColor, int bottom) {
        super(b);
        this.mTagTextColor = tagTextColor;
        mTagTextSize = DisplayUtil.sp2px(5, context);
        mHeight = DisplayUtil.dip2px(12, context);
        mBottom = bottom;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        paint.setTextSize(mTagTextSize);
        paint.setColor(mTagTextColor);
        paint.setTextSkewX(-0.1f);

        int width = Math.round(paint.measureText(text, start, end)) + 12;
        Drawable b = getDrawable();
        b.setBounds(0, 0, width, mHeight);
        // Save and restore keep the translation from moving the text drawn afterwards.
        canvas.save();
        // With top 0, bottom 40 and a 30 px tall drawable, transY is (40 - 30) / 2 + 0 = 5.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
        canvas.drawText(text.subSequence(start, end).toString(), x + 5, y - mBottom, paint);
    }

    /**
     * The reported width is the drawable's current right edge, as last set in draw or as the
     * drawable arrived.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            int quarterY = fontHeight / 4;
            // Ascent to descent spans exactly the drawable height: a 30 px drawable with a 40 px
            // font gives centerY 15, quarterY 10, ascent -25 and descent 5.
            int top = centerY - quarterY;
            int bottom = top;
            fm.ascent = -centerY - quarterY;
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = bottom;
        }
        return rect.right;
    }


}
