/*
 * Share listener that turns a successful share of the captured ring item into an analytics event
 * through the fragment's analyse.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.ShareResultListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

class TaoRingTabFragment$7
  implements ShareResultListener
{
  final TaoRingTabFragment fragment;
  final RingResItem item;

  TaoRingTabFragment$7(TaoRingTabFragment paramTaoRingTabFragment, RingResItem paramRingResItem)
  {
    this.fragment = paramTaoRingTabFragment;
    this.item = paramRingResItem;
  }

  @Override
  public void onShareSuccess(int paramInt)
  {
    // Share types map to event codes as follows: 0 to "201", 1 to "202", 2 to "204", 3 to "205", 4
    // to "207", 6 to "203" and 7 to "208". Type 5 and any other value record nothing.
    switch (paramInt)
    {
    default:
      break;
    case 0:
      this.fragment.analyse(this.item, "201");
      break;
    case 1:
      this.fragment.analyse(this.item, "202");
      break;
    case 2:
      this.fragment.analyse(this.item, "204");
      break;
    case 3:
      this.fragment.analyse(this.item, "205");
      break;
    case 4:
      this.fragment.analyse(this.item, "207");
      break;
    case 6:
      this.fragment.analyse(this.item, "203");
      break;
    case 7:
      this.fragment.analyse(this.item, "208");
      break;
    }
  }
}
