/*
 * Rounded-corner image built on MaskedImage. When selected, it insets the image by a fixed margin
 * and paints a filled rounded rectangle behind it, so a colored frame shows around the image.
 * outerRadiusRat is used both as the frame's corner radius and, through getRadius(), as the
 * image's corner radius. A nonzero rate ties the measured height to the width.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.utils.AppTools;

public class RoundImageView extends MaskedImage {

    /**
     * Frame thickness in raw pixels, not dp.
     */
    private static final int DEF_ROUND_FRAME_WIDTH = 5;

    /**
     * Corner radius in pixels, converted from the phone_show_round dp attribute. It stays 0 when
     * the view is built without attributes.
     */
    protected int outerRadiusRat;

    /**
     * Width-to-height ratio; 0 leaves measuring unchanged and 1 makes the view square.
     */
    protected float rate = 0;

    protected boolean isSelected = false;

    Paint mLocalPaint = new Paint();

    RectF mRect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取自定义属性。
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            float fw = a.getFloat(R.styleable.RoundImageView_phone_show_round, -1);

            // -1 means the attribute is absent, so the default of 3 dp is used.
            if (fw == -1) {
                outerRadiusRat = AppTools.dip2px(context, 3.0f);
            } else {
                outerRadiusRat = AppTools.dip2px(context, fw);
            }
            float r = a.getFloat(R.styleable.RoundImageView_phone_show_rate, -1);
            if (-1 != r) {
                rate = r;
            }
            a.recycle();
        }
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义属性。
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            float fw = a.getFloat(R.styleable.RoundImageView_phone_show_round, -1);

            if (fw == -1) {
                outerRadiusRat = AppTools.dip2px(context, 3.0f);
            } else {
                outerRadiusRat = AppTools.dip2px(context, fw);
            }
            float r = a.getFloat(R.styleable.RoundImageView_phone_show_rate, -1);
            if (-1 != r) {
                rate = r;
            }
            a.recycle();
        }

    }

    public RoundImageView(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean selected) {
        // The base View selected state is not updated here; only the frame logic uses this flag.
        this.isSelected = selected;

        if (this.isSelected == true) {
            // A 5 px inset leaves a ring of the background rectangle visible around the image.
            setRadiusMargin(DEF_ROUND_FRAME_WIDTH);
        } else {
            setRadiusMargin(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 如果选中需要绘制圆角和外边框
        if (isSelected) {
            // 矩形圆角背景
            mLocalPaint.setColor(Color.parseColor("#ff00a7"));
            mLocalPaint.setStyle(Paint.Style.FILL);
            // Covers the whole view; the inset image drawn by super sits on top of it.
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mRect, outerRadiusRat, outerRadiusRat, mLocalPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rate == 1.0f) {
            // Reusing the width spec makes the height measure exactly like the width.
            heightMeasureSpec = widthMeasureSpec;
        } else if (rate != 0) {
            int modew = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width divided by rate, with the width's mode. Example: width 300 and rate
            // 1.5 give height 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / rate), modew);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes an int, so only whole-number ratios can be set here; 0 turns the ratio off.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public int getRadius() {
        return outerRadiusRat;
    }
}
