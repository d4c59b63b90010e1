/*
 * Reads scrollOffset when run and scrolls the banner container by its negation, so an offset of
 * -50 becomes scrollTo(0, 50) and draws the banner 50 pixels higher.
 */
package com.iflytek.ui.ringshow;

/**
 * 没有 setTranslationY 的旧系统：列表滚动时把横幅容器移到 scrollOffset。
 */
class ScrollTranslateTask implements Runnable
{
    private final RingShowViewEntity1 mEntity;

    ScrollTranslateTask(RingShowViewEntity1 entity)
    {
        mEntity = entity;
    }

    @Override
    public void run()
    {
        mEntity.bannerContainer.scrollTo(0, -mEntity.scrollOffset);
    }
}
