/*
 * Draws an underline beneath the current tab and moves it as a bound ViewPager scrolls. The tab
 * count and tab width must both be set and non-zero before anything is drawn. Page scroll
 * callbacks keep a fractional tab offset that onDraw turns into pixels, and page selection scrolls
 * an optional HorizontalScrollView so the chosen tab is fully visible.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 标签页指示器：在当前标签下画一条横线，随 ViewPager 滑动；标签宽度都是 childViewWidth，
 * 选中的标签滚出可见区时带动外层的 HorizontalScrollView。
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mChildViewWidth;
    private int mTabCount;
    private float mOffset;
    private HorizontalScrollView mScrollView;
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xfffc3259);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setChildViewWidth(int width) {
        mChildViewWidth = width;
        invalidate();
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        mScrollView = scrollView;
    }

    /** 每个标签一个 view，只用来定标签数 */
    public void setTabItemTitles(List<View> titles) {
        mTabCount = titles == null ? 0 : titles.size();
        invalidate();
    }

    public int getTabCount() {
        return mTabCount;
    }

    /** 绑定 ViewPager 并选中 position */
    public void setViewPager(ViewPager viewPager, int position) {
        // Detaching from the previous pager keeps a rebind from leaving this view listening to two
        // pagers.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mOffset = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabCount == 0 || mChildViewWidth == 0) {
            return;
        }
        float lineHeight = getResources().getDisplayMetrics().density * 2;
        // The offset is counted in tabs: at 1.5 with 200 px tabs the bar spans 300 to 500 px, 2 dp
        // tall at the bottom edge.
        float left = mOffset * mChildViewWidth;
        canvas.drawRect(left, getHeight() - lineHeight, left + mChildViewWidth, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 toward 1 as the next page slides in, so the bar moves
        // smoothly between tabs.
        mOffset = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollView != null && mChildViewWidth > 0) {
            int left = position * mChildViewWidth;
            int visible = mScrollView.getWidth();
            // With 200 px tabs, a 500 px visible width and scrollX 0, selecting page 3 gives left
            // 600, whose right edge 800 is past 500, so the view scrolls to 300 and the tab sits
            // flush with the right edge.
            if (left < mScrollView.getScrollX()) {
                mScrollView.smoothScrollTo(left, 0);
            } else if (left + mChildViewWidth > mScrollView.getScrollX() + visible) {
                mScrollView.smoothScrollTo(left + mChildViewWidth - visible, 0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
