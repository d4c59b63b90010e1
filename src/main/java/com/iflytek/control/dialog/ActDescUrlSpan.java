/*
 * A URLSpan that first dismisses its popup's window, if one exists, then lets URLSpan handle the
 * link. isLast is only a flag that markLast sets.
 */
package com.iflytek.control.dialog;

import android.text.style.URLSpan;
import android.view.View;

/**
 * 活动描述中的链接：点击时收起弹窗再打开链接；描述的最后一个链接另有标记。
 */
public class ActDescUrlSpan extends URLSpan
{
  private final ActDescPopup mPopup;
  public boolean isLast;

  public ActDescUrlSpan(ActDescPopup popup, String url)
  {
    super(url);
    mPopup = popup;
  }

  public static void markLast(ActDescUrlSpan span)
  {
    span.isLast = true;
  }

  @Override
  public void onClick(View widget)
  {
    if (mPopup.popupWindow != null)
      mPopup.popupWindow.dismiss();
    super.onClick(widget);
  }
}
