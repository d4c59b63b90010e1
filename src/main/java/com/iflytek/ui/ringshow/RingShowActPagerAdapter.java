/*
 * Pager adapter of the ring show square banner. Each page is built as a new drawee image for the
 * act at position % count. Its image is loaded from bgimg and the act name becomes its content
 * description. A click reports the act with its index in actList. A destroyed page is removed from
 * the container.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

/**
 * 铃声MV广场的横幅：每页一个活动的图片，点击交给 OnRingShowActClickListener。多于一个活动时页数
 * 放大成循环（第 n 页显示第 n % count 个活动），可以一直往两边翻。
 */
public class RingShowActPagerAdapter extends PagerAdapter
{
    /** Loop length for more than one banner; the page is started in its middle. */
    private static final int LOOP = 10000;

    public ArrayList<RingShowAct> actList;
    /**
     * Set once from the list's size in the constructor; it is not recomputed from actList
     * afterwards.
     */
    public int count;
    private final AnimationActivity mActivity;
    private final OnRingShowActClickListener mListener;

    public RingShowActPagerAdapter(ArrayList<RingShowAct> list, AnimationActivity activity,
            OnRingShowActClickListener listener)
    {
        actList = list;
        count = list == null ? 0 : list.size();
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public int getCount()
    {
        // Example: 3 acts give 30000 pages; a single act gives 1 page, so it does not loop; an
        // empty or null list gives 0.
        return count > 1 ? count * LOOP : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Maps the looped position back to an act: with 3 acts, page 15001 shows act 15001 % 3 =
        // 2.
        final int pos = position % count;
        final RingShowAct act = actList.get(pos);
        SimpleDraweeView image = new SimpleDraweeView(mActivity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(image, act.bgimg);
        image.setContentDescription(act.name);
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // pos is the act's index in actList, not the pager position, so the listener
                    // gets the same index on every loop.
                    mListener.onRingShowActClick(act, pos);
                }
            }
        });
        // The image fills the pager and is itself returned as the page key, which isViewFromObject
        // compares by identity.
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // The list can change under the adapter (new home result): redraw every page.
        return POSITION_NONE;
    }
}
