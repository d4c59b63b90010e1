/*
 * A ViewPager that claims each touch gesture from its parent before dispatching it and swallows
 * any exception raised during dispatch.
 */
package com.iflytek.ui.ringshow;

import androidx.viewpager.widget.ViewPager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RingshowDetailViewPager extends ViewPager
{
    protected RingshowDetailViewPager()
    {
        super(null);
    }

    public RingshowDetailViewPager(Context context)
    {
        super(context);
    }

    public RingshowDetailViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean result = false;
        try
        {
            // Asking the parent not to intercept lets swipes reach this pager even inside a
            // scrolling container; on any exception the event is reported as unhandled.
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
