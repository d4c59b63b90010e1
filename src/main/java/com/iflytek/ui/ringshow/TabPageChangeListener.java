package com.iflytek.ui.ringshow;

import androidx.viewpager.widget.ViewPager;

/**
 * 铃声MV广场“最热 / 最新”两页的切换：换上选中标签的样式；最新页还没有内容时先读缓存再刷新；
 * 横幅已被推上去时，新页的列表也停在标签栏下面。
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    private final RingShowViewEntity1 mEntity;

    /** The byte only tells this constructor apart; it carries nothing. */
    TabPageChangeListener(RingShowViewEntity1 entity, byte unused)
    {
        mEntity = entity;
    }

    @Override
    public void onPageSelected(int index)
    {
        mEntity.updateTabState(index);
        if (index == 1 && mEntity.newestResult == null)
        {
            // 1504: the newest list from the cache, then a refresh from the server.
            mEntity.getUIHandler().sendEmptyMessage(1504);
        }
        if (mEntity.scrollOffset < 0)
        {
            mEntity.syncListSelection(index, mEntity.headerOffset);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
