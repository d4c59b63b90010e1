/*
 * Base for select-ring tab screens. It inflates a layout holding a ViewPager and a
 * SlidingTabLayout, then calls initFragments so the subclass can fill both.
 */
package com.iflytek.ringres.mvselringlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IClickRightButtonAble;
import com.iflytek.ringres.R;

/**
 * 选铃声的分页页面：上面一排标签，下面各标签的列表页。子类建各页（initFragments）。
 */
public abstract class AbstractSelectRingTabFragment extends BaseFragment implements IClickRightButtonAble {

    public ViewPager mViewPager;
    public SlidingTabLayout mSlidingTabLayout;

    /**
     * 建各页并交给 mViewPager，再把标签绑到它上面
     */
    public abstract void initFragments();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_ring_select_ring_tab, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.select_ring_vp);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.select_ring_tab_layout);
        // Runs after both views are found, so the subclass can use them. It runs again on every
        // onCreateView, such as when the view is recreated.
        initFragments();
        return view;
    }
}
