/*
 * A clickable span for a link inside an activity description; on click it hands its URL to the
 * detail entity's openLink.
 */
package com.iflytek.ui.ringshow;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 活动描述中的链接：点击后在网页页打开该地址。
 */
class DescUrlClickListener extends ClickableSpan
{
  private final RingShowActDetailViewEntity1 mEntity;
  private final String mUrl;

  DescUrlClickListener(RingShowActDetailViewEntity1 entity, String url)
  {
    mEntity = entity;
    mUrl = url;
  }

  @Override
  public void onClick(View widget)
  {
    RingShowActDetailViewEntity1.openLink(mEntity, mUrl);
  }
}
