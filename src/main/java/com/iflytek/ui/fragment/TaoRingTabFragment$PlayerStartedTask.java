package com.iflytek.ui.fragment;

/**
 * Runs a moment after the player started: every list repaints its rows, so the playing row shows
 * its playing state.
 */
class TaoRingTabFragment$PlayerStartedTask
  implements Runnable
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$PlayerStartedTask(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void run()
  {
    this.fragment.notifyAllAdapters();
  }
}
