/*
 * Moves the detail entity's content container by setting its top margin to the given offset, then
 * applies the params again so the layout picks up the new margin.
 */
package com.iflytek.ui.ringshow;

import android.view.ViewGroup;

/**
 * 头部偏移（无 setTranslationY 的旧系统）：以上边距把头部容器移动 offset 像素。
 */
class HeaderOffsetRunnable implements Runnable
{
  private final RingShowActDetailViewEntity1 mEntity;
  private final int mOffset;

  HeaderOffsetRunnable(RingShowActDetailViewEntity1 entity, int offset)
  {
    mEntity = entity;
    mOffset = offset;
  }

  @Override
  public void run()
  {
    // The cast requires the container's layout params to be margin params, as the parent layout
    // gives them.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mEntity.contentContainer.getLayoutParams();
    params.topMargin = mOffset;
    mEntity.contentContainer.setLayoutParams(params);
  }
}
