/*
 * Listener for the header sliding out. At the end it hides the scroll hint and clears the entity's
 * isHiding flag. Only when the slide-out came from a click does it go on to open the release
 * screen.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.animation.Animation;

/**
 * 头部（下拉提示和发布入口）滑出：结束后藏起来；是点标签栏引起的，就接着打开发布铃声MV页。
 */
class HideAnimListener implements Animation.AnimationListener
{
    private final RingShowViewEntity1 mEntity;
    private final boolean mByClick;

    HideAnimListener(RingShowViewEntity1 entity, boolean byClick)
    {
        mEntity = entity;
        mByClick = byClick;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        mEntity.scrollHint.setVisibility(View.GONE);
        mEntity.isHiding = false;
        if (mByClick)
        {
            mEntity.startReleaseRingShow();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
