package com.iflytek.ui.ringshow;

import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;

public class RingshowDetailViewPager extends ViewPager
{
    protected RingshowDetailViewPager()
    {
        super(null);
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean result = false;
        try
        {
            // Stops the parent from intercepting, so swipes stay in this pager. An exception
            // yields false, treating the event as unhandled.
            getParent().requestDisallowInterceptTouchEvent(true);
            result = super.dispatchTouchEvent(ev);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(item, smoothScroll);
    }
}
