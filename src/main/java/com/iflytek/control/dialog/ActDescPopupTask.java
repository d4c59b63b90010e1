/*
 * Calls update() on the shared popup's window, doing nothing when the window is null or not
 * showing.
 */
package com.iflytek.control.dialog;

/**
 * 弹窗显示后延时执行：按已排好的内容刷新弹窗。
 */
public class ActDescPopupTask implements Runnable
{
  private final ActDescPopup mPopup;

  public ActDescPopupTask(ActDescPopup popup)
  {
    mPopup = popup;
  }

  @Override
  public void run()
  {
    if (mPopup.popupWindow != null && mPopup.popupWindow.isShowing())
      mPopup.popupWindow.update();
  }
}
