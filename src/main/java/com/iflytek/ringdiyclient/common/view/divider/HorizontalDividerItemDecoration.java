/*
 * Draws a line under each row of a vertical list, spanning between the parent's left and right
 * padding, and reserves the line's height below the row.
 */
package com.iflytek.ringdiyclient.common.view.divider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表的横向分割线，画在每一项的下方，左右与列表的内边距对齐
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public static class Builder extends FlexibleDividerDecoration.Builder {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child, Drawable divider) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Margin and translation are added so the line follows the row: with bottom 200,
        // bottomMargin 4 and translationY 10.4 (rounded to 10), top is 214.
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        // With a 2-pixel drawable, the rectangle then spans 214 to 216 vertically.
        return new Rect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                top + dividerSize(divider));
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent, Drawable divider) {
        // Only the bottom gets space, matching the line drawn below the row.
        outRect.set(0, 0, 0, dividerSize(divider));
    }
}
