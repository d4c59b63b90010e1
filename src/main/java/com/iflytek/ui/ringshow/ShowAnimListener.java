/*
 * Listens to the header's show animation. At its start the pinned view and the scroll hint are
 * made visible so the slide-in can be seen. At its end the entity's isHiding flag is cleared,
 * marking the header as no longer hiding.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 列表停下后头部（下拉提示和发布入口）重新滑入：动画结束时它们留在原处。
 */
class ShowAnimListener implements Animation.AnimationListener
{
    private final RingShowViewEntity1 mEntity;

    ShowAnimListener(RingShowViewEntity1 entity)
    {
        mEntity = entity;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        mEntity.pinnedView.setVisibility(View.VISIBLE);
        mEntity.scrollHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        mEntity.isHiding = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
