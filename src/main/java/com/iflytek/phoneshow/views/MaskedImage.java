/*
 * Abstract ImageView that draws its image clipped to a rounded rectangle whose radius is supplied
 * by getRadius(). Each image setter wraps a bitmap in RoundedDrawable. RoundedDrawable's shader
 * scales and center-crops the bitmap into the drawable bounds, inset by the margin. A drawable
 * that is not a BitmapDrawable is shown unrounded and kept in defmDrawable. Once draw() sees a
 * nonzero size, that drawable is rendered to a bitmap at view size and wrapped the same way. The
 * setters also reset mRadius to -1, so the next draw pushes the current getRadius() into the
 * drawable. isTest skips all of this and passes images straight to ImageView.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
    /**
     * Drawable waiting for conversion; it is non-null only from a setter receiving a non-bitmap
     * drawable until the first draw with positive width and height.
     */
    private Drawable defmDrawable;

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context) {
        super(context);
    }

    /**
     * When true, every setter goes straight to ImageView without rounding.
     */
    boolean isTest = false;

    /**
     * -1 means draw() must re-read getRadius() and apply it to the current RoundedDrawable.
     */
    int mRadius = -1;

    /**
     * Inset in pixels applied on every side of the drawn rounded rectangle.
     */
    int mRadiusMargin = 0;

    @Override
    public void setImageResource(int resId) {
        defmDrawable = null;
        if (isTest) {
            super.setImageResource(resId);
            return;
        }
        // Reset first, so the radius is re-applied on the next draw even though the new drawable
        // already got one.
        invalidateRadius();
        Drawable drawable = getResources().getDrawable(resId);
        if (null == drawable) {
            mRoundedDrawable = null;
            super.setImageResource(resId);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The BitmapDrawable's own bitmap is reused for the shader.
            mRoundedDrawable = new RoundedDrawable(bitmapDrawable.getBitmap(), getRadius(), mRadiusMargin);
            super.setImageDrawable(mRoundedDrawable);
        } else {
            // Shown unrounded until draw() converts it to a bitmap once the view has a size.
            super.setImageDrawable(drawable);
            defmDrawable = drawable;
        }
    }

    /**
     * Renders a drawable into a new bitmap. A non-positive width or height is replaced by 10x10,
     * because Bitmap.createBitmap rejects zero sizes. An opaque drawable gets RGB_565, which has
     * no alpha channel; any other opacity gets ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (width <= 0 || height <= 0) {
            height = 10;
            width = 10;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,

        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap, so the drawable is stretched to fill it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing here cancels any conversion still pending from an earlier setter.
        defmDrawable = null;
        if (isTest) {
            super.setImageDrawable(drawable);
            return;
        }
        invalidateRadius();
        if (null == drawable) {
            mRoundedDrawable = null;
            super.setImageDrawable(drawable);
        } else {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                mRoundedDrawable = new RoundedDrawable(bitmapDrawable.getBitmap(), getRadius(), mRadiusMargin);
                super.setImageDrawable(mRoundedDrawable);
            } else {
                super.setImageDrawable(drawable);
                defmDrawable = drawable;
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        defmDrawable = null;
        if (isTest) {
            super.setImageBitmap(bm);
            return;
        }
        invalidateRadius();
        if (null == bm) {
            mRoundedDrawable = null;
        } else {
            mRoundedDrawable = new RoundedDrawable(bm, getRadius(), mRadiusMargin);
        }
        super.setImageDrawable(mRoundedDrawable);
    }

    /**
     * Called from draw() only after the view has a size. A BitmapDrawable is wrapped directly. Any
     * other drawable is first rendered at the view's current width and height, so the result is
     * fixed to the size at first draw.
     */
    private void defmDrawableSwap() {
        if (defmDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) defmDrawable;
            mRoundedDrawable = new RoundedDrawable(bitmapDrawable.getBitmap(), getRadius(), mRadiusMargin);
            super.setImageDrawable(mRoundedDrawable);
            defmDrawable = null;
        } else if (defmDrawable instanceof Drawable) {
            Bitmap bm = drawableToBitmap(defmDrawable, getWidth(), getHeight());
            if (bm != null) {
                mRoundedDrawable = new RoundedDrawable(bm, getRadius(), mRadiusMargin);
                super.setImageDrawable(mRoundedDrawable);
                defmDrawable = null;
            }
        }
    }

    /**
     * @param radiusMargin
     *            Setting radius margin
     */
    protected void setRadiusMargin(int radiusMargin) {
        // Stored for drawables created later and pushed to the current one, which rebuilds its
        // draw rectangle.
        mRadiusMargin = radiusMargin;
        if (null != mRoundedDrawable) {
            mRoundedDrawable.setMargin(radiusMargin);
        }
    }

    protected int getRadiusMargin() {
        return mRadiusMargin;
    }

    private void invalidateRadius() {
        mRadius = -1;
    }

    /**
     * Draws a bitmap through a BitmapShader into a rounded rectangle; the shader's matrix decides
     * which part of the bitmap shows.
     */
    static class RoundedDrawable extends Drawable {
        protected float cornerRadius = 0;

        /**
         * mRect is the drawing area, the bounds inset by margin. mBitmapRect is fixed from the
         * margin given at construction.
         */
        protected final RectF mRect = new RectF(), mBitmapRect;

        protected final BitmapShader bitmapShader;

        protected final Paint paint;
        protected int margin;
        private Rect bounds;
        private Bitmap bitmap;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            this.cornerRadius = cornerRadius;
            this.margin = margin;
            this.bitmap = bitmap;

            // CLAMP repeats edge pixels wherever the scaled bitmap does not reach.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);

        }

        public void setRadius(int radius) {
            this.cornerRadius = radius;
        }

        /**
         * Rebuilds mRect from the last bounds; before the first bounds change only the field is
         * set.
         */
        public void setMargin(int margin) {
            this.margin = margin;
            if (null != bounds) {
                onBoundsChange(bounds);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Kept so setMargin can recompute against the same bounds.
            this.bounds = bounds;
            mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

            final Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);

            float scale;
            float dx = 0;
            float dy = 0;

            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            int W = bounds.width();
            int H = bounds.height();
            // Cross-multiplying compares the aspect ratios without division. A bitmap wider than
            // the bounds is scaled to the bounds' height and centered horizontally; otherwise it
            // is scaled to the width and centered vertically. Example: bitmap 200x100 in bounds
            // 100x100 gives 200*100 > 100*100, so scale = 1.0 and dx = (100-200)*0.5 = -50,
            // showing the middle 100 pixels.
            if (bitmapWidth * H > W * bitmapHeight) {
                scale = (float) H / (float) bitmapHeight;
                dx = (W - bitmapWidth * scale) * 0.5f;
            } else {
                scale = (float) W / (float) bitmapWidth;
                dy = (H - bitmapHeight * scale) * 0.5f;
            }

            shaderMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels.
            shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the rounded rectangle stay
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }

    /**
     * Current rounded wrapper set by the setters; setRadiusMargin and draw() update it in place.
     */
    private RoundedDrawable mRoundedDrawable;

    /**
     * Corner radius in pixels, read when a wrapper is built and again on draw after each reset.
     */
    public abstract int getRadius();

    @Override
    public void draw(Canvas canvas) {
        if (null != defmDrawable && getWidth() > 0 && getHeight() > 0) {
            defmDrawableSwap();
        }
        if (mRadius == -1 && null != mRoundedDrawable) {
            mRadius = getRadius();
            mRoundedDrawable.setRadius(mRadius);
        }
        super.draw(canvas);
    }
}
