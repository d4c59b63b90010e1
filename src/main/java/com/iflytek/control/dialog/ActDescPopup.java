/*
 * Holds an activity description's text and the popup built for it. The window and view fields
 * start null and are filled from outside. A click on closeView dismisses the window when one
 * exists, and clicks on other views are ignored.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 活动描述弹窗：视图由活动详情页在首次显示时创建，关闭按钮收起弹窗。
 */
public class ActDescPopup implements View.OnClickListener
{
  public Context context;
  public String name;
  public String desc;
  public int popupHeight;
  public String loc;
  public PopupWindow popupWindow;
  public TextView contentText;
  public View closeView;

  public ActDescPopup(Context context, String name, String desc, int popupHeight, String loc)
  {
    this.context = context;
    this.name = name;
    this.desc = desc;
    this.popupHeight = popupHeight;
    this.loc = loc;
  }

  @Override
  public void onClick(View v)
  {
    if (v == closeView && popupWindow != null)
      popupWindow.dismiss();
  }
}
