/*
 * Handles the reply to a load-more request for the ring lists. When the request finishes it clears
 * mIsRequestingMore and stops the timer on the calling thread. It then moves to the UI thread to
 * append the page to the current tab's cached QueryRingResListResult, refresh that tab's list and
 * set the pull mode from hasMore. A null result goes to onHttpRequestError with code -1, which
 * toasts a failure and cancels the more-request.
 */
package com.iflytek.ui.fragment;

import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BackgroundPoolListener;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.stat.HttpRequestStat;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;

class TaoRingTabFragment$OnQueryMoreResultListener
  implements BackgroundPoolListener
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$OnQueryMoreResultListener(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void onHttpRequestCompleted(final BaseResult paramBaseResult, final int paramInt, HttpRequestStat paramHttpRequestStat)
  {
    // The flag is cleared first, so another load-more can start even when the handling below
    // returns early.
    this.fragment.mIsRequestingMore = false;
    this.fragment.stopTimer(paramInt);
    if (paramBaseResult == null)
    {
      onHttpRequestError(-1, paramInt, null, null);
      return;
    }
    // The list, adapter and pull-mode changes touch views, so they run on the UI thread.
    // paramBaseResult and paramInt are final so that the runnable can capture them.
    this.fragment.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // When the server marks the reply unsuccessful, its return description is shown and the
        // more-request is cancelled without merging anything.
        if (!paramBaseResult.requestSuccess())
        {
          TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.toast(paramBaseResult.getReturnDesc());
          TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.cancelMoreRequest();
          return;
        }
        // Only request types 120 and 160 merge a page; for any other type nothing further happens,
        // and not even cancelMoreRequest is called.
        switch (paramInt)
        {
        default:
          break;
        case 120:
        case 160:
          // The tab index comes from getTabIndex when the runnable runs, and it chooses both the
          // cached category result and the pull view that gets updated.
          int i = TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.getTabIndex();
          // This starts as true, so if the category item or its cached result is missing the list
          // keeps both pull directions.
          boolean bool1 = true;
          CategoryItem localCategoryItem = TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.mCategoryResult.getItem(i);
          if (localCategoryItem != null)
          {
            String str = localCategoryItem.mId;
            QueryRingResListResult localQueryRingResListResult = TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.getCategoryRingResult(str);
            if (localQueryRingResListResult != null)
            {
              // append the next page to the cached result of this category
              QueryRingResListResult localQueryRingResListResult1 = (QueryRingResListResult)paramBaseResult;
              // merge runs first and addList then appends the new page's rings to the cached list
              // that the tab's adapter wraps; notifyDataSetChanged then redraws it.
              localQueryRingResListResult.merge(localQueryRingResListResult1);
              localQueryRingResListResult.addList(localQueryRingResListResult1.getRingResList());
              ((RingResAdapter)((HeaderViewListAdapter)TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.mRefreshViewPagers[i].getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
              // The new page's own hasMore decides the mode: false leaves only pull-from-start, so
              // pulling up for more stops.
              bool1 = localQueryRingResListResult1.hasMore();
            }
          }
          TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.cancelMoreRequest();
          if (bool1)
          {
            TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.mRefreshViewPagers[i].setMode(PullToRefreshBase.Mode.BOTH);
          }
          else
          {
            TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.mRefreshViewPagers[i].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          }
          break;
        }
      }
    });
  }

  @Override
  public void onHttpRequestError(int paramInt1, int paramInt2, String paramString, HttpRequestStat paramHttpRequestStat)
  {
    // This path also clears the flag and stops the timer before the UI work, the same as the
    // completion path.
    this.fragment.mIsRequestingMore = false;
    this.fragment.stopTimer(paramInt2);
    this.fragment.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.toast(2131427640, "TaoRingTabFragment::2");
        TaoRingTabFragment$OnQueryMoreResultListener.this.fragment.cancelMoreRequest();
      }
    });
  }
}
