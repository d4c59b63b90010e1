/*
 * Click listener for the expand control after a shortened activity description; on click it passes
 * the act's desc to the detail entity's showDescription.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;

/**
 * 截断的活动描述后的“展开”：点击后以弹窗显示完整描述。
 */
class ExpandDescClickListener implements View.OnClickListener
{
  private final RingShowActDetailViewEntity1 mEntity;
  private final RingShowAct mAct;

  ExpandDescClickListener(RingShowActDetailViewEntity1 entity, RingShowAct act)
  {
    mEntity = entity;
    mAct = act;
  }

  @Override
  public void onClick(View view)
  {
    // desc is read when the click happens, not at construction.
    RingShowActDetailViewEntity1.showDescription(mEntity, mAct.desc);
  }
}
