/*
 * Decides per adapter position whether a divider is drawn and which drawable it uses, then leaves
 * placement to subclasses. getDivider is the single decision point: getItemOffsets reserves space
 * only where it returns a drawable, and onDraw paints only there, so gaps and painted lines stay
 * in step. Subclasses supply getDividerBound for the painted rectangle and setItemOffsets for the
 * reserved space.
 */
package com.iflytek.ringdiyclient.common.view.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线的基类：每个位置的分割线图片由DrawableProvider提供（未给时用系统listDivider），
 * VisibilityProvider可以隐藏某些位置的分割线。
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * 按位置提供分割线图片，返回null时该位置不画分割线
     */
    public interface DrawableProvider {
        Drawable dividerDrawable(int position);
    }

    /**
     * 返回true的位置不画分割线
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public static class Builder {
        protected final Context context;
        /** 可隐藏某些位置的分割线；赋值的对象实现了DrawableProvider时也由它提供图片 */
        public Object visibilityProvider;
        /** 按位置提供分割线图片 */
        public DrawableProvider drawableProvider;

        public Builder(Context context) {
            this.context = context;
        }
    }

    protected final Drawable mDefaultDrawable;
    protected final DrawableProvider mDrawableProvider;
    protected final VisibilityProvider mVisibilityProvider;

    protected FlexibleDividerDecoration(Builder builder) {
        // The default comes from the theme's listDivider attribute and is null if the theme
        // defines none; the TypedArray is recycled right after reading.
        TypedArray a = builder.context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        mDefaultDrawable = a.getDrawable(0);
        a.recycle();
        DrawableProvider provider = builder.drawableProvider;
        // An explicit drawableProvider wins; otherwise a visibilityProvider that also implements
        // DrawableProvider supplies the drawables.
        if (provider == null && builder.visibilityProvider instanceof DrawableProvider) {
            provider = (DrawableProvider) builder.visibilityProvider;
        }
        mDrawableProvider = provider;
        // An object of any other type leaves visibility unfiltered.
        mVisibilityProvider = builder.visibilityProvider instanceof VisibilityProvider
                ? (VisibilityProvider) builder.visibilityProvider : null;
    }

    protected Drawable getDivider(int position, RecyclerView parent) {
        // Children whose adapter position is unknown, for example during removal, get no divider.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        if (mVisibilityProvider != null && mVisibilityProvider.shouldHideDivider(position, parent)) {
            return null;
        }
        // With a provider, a null return hides the divider even where visibility allows it; the
        // theme default is used only when there is no provider.
        return mDrawableProvider != null ? mDrawableProvider.dividerDrawable(position) : mDefaultDrawable;
    }

    protected static int dividerSize(Drawable d) {
        if (d == null) {
            return 0;
        }
        int h = d.getIntrinsicHeight();
        // Drawables with no intrinsic height, such as a ColorDrawable, which reports -1, get a
        // 1-pixel divider.
        return h > 0 ? h : 1;
    }

    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child, Drawable divider);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent, Drawable divider);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            Drawable divider = getDivider(position, parent);
            if (divider == null) {
                continue;
            }
            // Bounds are set on the drawable right before each draw, so one drawable can serve
            // every row.
            divider.setBounds(getDividerBound(position, parent, child, divider));
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Drawable divider = getDivider(position, parent);
        if (divider == null) {
            // Hidden dividers reserve no space.
            outRect.set(0, 0, 0, 0);
        } else {
            setItemOffsets(outRect, position, parent, divider);
        }
    }
}
