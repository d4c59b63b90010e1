package com.iflytek.ui.fragment;

/**
 * A request failed: the page handles it as an empty reply of its type (the category list shows
 * the network failure when none is loaded; a ring list falls back on its cache).
 */
class TaoRingTabFragment$RequestErrorTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final int type;

  TaoRingTabFragment$RequestErrorTask(TaoRingTabFragment paramTaoRingTabFragment, int paramInt)
  {
    this.fragment = paramTaoRingTabFragment;
    this.type = paramInt;
  }

  @Override
  public void run()
  {
    switch (this.type)
    {
    case 115:
      this.fragment.onRequestCategoryResult(null);
      break;
    case 120:
    case 160:
      this.fragment.onRequestResourcePage(null);
      break;
    default:
      break;
    }
  }
}
