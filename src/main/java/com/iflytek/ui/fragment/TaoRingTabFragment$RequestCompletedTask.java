package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

/**
 * Hands a reply to the page on the UI thread: type 115 is the category list, 120 and 160 a ring
 * list page. A reply of another kind than its type expects counts as a failed request.
 */
class TaoRingTabFragment$RequestCompletedTask
  implements Runnable
{
  final TaoRingTabFragment fragment;
  final int type;
  final BaseResult result;

  TaoRingTabFragment$RequestCompletedTask(TaoRingTabFragment paramTaoRingTabFragment, int paramInt, BaseResult paramBaseResult)
  {
    this.fragment = paramTaoRingTabFragment;
    this.type = paramInt;
    this.result = paramBaseResult;
  }

  @Override
  public void run()
  {
    switch (this.type)
    {
    case 115:
      this.fragment.onRequestCategoryResult(this.result instanceof QueryCategoryResult ? (QueryCategoryResult)this.result : null);
      break;
    case 120:
    case 160:
      this.fragment.onRequestResourcePage(this.result instanceof QueryRingResListResult ? (QueryRingResListResult)this.result : null);
      break;
    default:
      break;
    }
  }
}
