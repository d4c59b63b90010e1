/*
 * A RecyclerView decoration that works in two steps. getItemOffsets leaves a gap of mSize pixels
 * under each item that should have a line, and onDraw paints the line into that gap for every
 * child on screen. hasDivider makes the same choice in both steps, so a gap is never left empty or
 * painted over. The Builder gathers colour or drawable, size, last-line flag and left-inset
 * provider, and the constructor fixes them once.
 */
package com.iflytek.lib.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal line under each item of a vertical list: a colour (1 pixel high unless a size is
 * given) or a drawable (its own height). The last item gets none unless showLastDivider is set.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives each item's line its left inset (e.g. to start past an avatar); set with Builder.provider.
     */
    public interface Provider {
        int dividerLeftMargin(int position);
    }

    private final Drawable mDrawable;
    private final Paint mPaint;
    private final int mSize;
    private final boolean mShowLastDivider;
    private final Provider mProvider;

    protected HorizontalDividerItemDecoration(Builder builder) {
        mDrawable = builder.mDrawable;
        mProvider = builder.mProvider;
        mShowLastDivider = builder.mShowLastDivider;
        // A drawable takes precedence over the colour, and the Paint is then left null. Without a
        // given size, the line takes the drawable's own height; if the drawable reports none (a
        // negative height), it is 1 pixel high. For example, a drawable 3 pixels high with size 0
        // gives mSize 3.
        if (mDrawable != null) {
            mPaint = null;
            int h = mDrawable.getIntrinsicHeight();
            mSize = builder.mSize > 0 ? builder.mSize : (h > 0 ? h : 1);
        } else {
            mPaint = new Paint();
            mPaint.setColor(builder.mColor);
            mSize = builder.mSize > 0 ? builder.mSize : 1;
        }
    }

    /**
     * Position is -1 for a view with no adapter position, which gets no line. With 5 items,
     * positions 0 to 3 get a line and position 4 gets one only with showLastDivider.
     */
    private boolean hasDivider(int position, int count) {
        return position >= 0 && (mShowLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0, so only showLastDivider can still give an item a line.
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        if (hasDivider(position, count)) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, count)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and follows its translationY, so it
            // moves with the item during item animations instead of staying at its laid-out place.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mSize;
            // The provider's inset is added to the list's left padding; the right end always stops
            // at the right padding.
            int start = mProvider != null ? left + mProvider.dividerLeftMargin(position) : left;
            if (mDrawable != null) {
                mDrawable.setBounds(start, top, right, bottom);
                mDrawable.draw(c);
            } else {
                c.drawRect(start, top, right, bottom, mPaint);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private Drawable mDrawable;
        /**
         * Default line colour, used when neither color nor colorResId nor drawable is called.
         */
        private int mColor = 0xffe5e5ea;
        private int mSize;
        private boolean mShowLastDivider;
        private Provider mProvider;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Choosing a colour drops any drawable set earlier. drawable() does not clear the colour,
         * but the drawable is the one used.
         */
        public Builder color(int color) {
            mColor = color;
            mDrawable = null;
            return this;
        }

        public Builder colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public Builder setColorResource(int colorId) {
            return colorResId(colorId);
        }

        public Builder drawable(int drawableId) {
            mDrawable = ContextCompat.getDrawable(mContext, drawableId);
            return this;
        }

        /**
         * A size of 0 or less means the default: the drawable's height or 1 pixel.
         */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public Builder provider(Provider provider) {
            mProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
