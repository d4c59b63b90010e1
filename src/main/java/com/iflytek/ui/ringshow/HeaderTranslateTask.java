/*
 * Scrolls the banner container's content to the entity's listOffset, read at the moment the task
 * runs, not when it was created.
 */
package com.iflytek.ui.ringshow;

/**
 * 没有 setTranslationY 的旧系统：下拉刷新时把横幅容器随下拉头移动 listOffset。
 */
class HeaderTranslateTask implements Runnable
{
    private final RingShowViewEntity1 mEntity;

    HeaderTranslateTask(RingShowViewEntity1 entity)
    {
        mEntity = entity;
    }

    @Override
    public void run()
    {
        mEntity.bannerContainer.scrollTo(0, mEntity.listOffset);
    }
}
