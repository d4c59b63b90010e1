/*
 * Handles the reply to a pull-to-refresh request for the ring list on the page now shown. After
 * the timer stops, a null result goes to onHttpRequestError with code -1, and any other result is
 * handled on the UI thread. For request types 120 and 160 whose tag fits the shown category, the
 * fresh QueryRingResListResult replaces the in-memory and saved cache, a new RingResAdapter is
 * bound to that page, and the pull mode follows hasMore. A null result, an unsuccessful reply and
 * a request error each toast a message and call cancelRefresh.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BackgroundPoolListener;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.stat.HttpRequestStat;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;

class TaoRingTabFragment$OnRefreshResultListener
  implements BackgroundPoolListener
{
  final TaoRingTabFragment fragment;

  TaoRingTabFragment$OnRefreshResultListener(TaoRingTabFragment paramTaoRingTabFragment)
  {
    this.fragment = paramTaoRingTabFragment;
  }

  @Override
  public void onHttpRequestCompleted(final BaseResult paramBaseResult, final int paramInt, HttpRequestStat paramHttpRequestStat)
  {
    this.fragment.stopTimer(paramInt);
    if (paramBaseResult == null)
    {
      onHttpRequestError(-1, paramInt, null, null);
      return;
    }
    this.fragment.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (!paramBaseResult.requestSuccess())
        {
          TaoRingTabFragment$OnRefreshResultListener.this.fragment.toast(paramBaseResult.getReturnDesc());
          TaoRingTabFragment$OnRefreshResultListener.this.fragment.cancelRefresh();
          return;
        }
        // The page index is read when the runnable runs, so the tag check below compares the
        // result with whatever category is shown at that moment.
        int i = TaoRingTabFragment$OnRefreshResultListener.this.fragment.mViewPager.getCurrentItem();
        switch (paramInt)
        {
        default:
          break;
        case 120:
        case 160:
          CategoryItem localCategoryItem = TaoRingTabFragment$OnRefreshResultListener.this.fragment.mCategoryResult.getItem(i);
          // With a null tag or a missing category item the check is skipped and the result is
          // applied. The match ignores case, so a tag "AB" matches the id "ab".
          Object localObject = paramBaseResult.getTag();
          // the result belongs to a category other than the one shown now
          if ((localObject != null) && (localCategoryItem != null) && (!localObject.toString().equalsIgnoreCase(localCategoryItem.mId)))
            break;
          // This stays true when the category item is missing, which leaves both pull directions
          // on.
          boolean bool1 = true;
          if (localCategoryItem != null)
          {
            String str = TaoRingTabFragment$OnRefreshResultListener.this.fragment.getCategoryRingKey(localCategoryItem.mId, TaoRingTabFragment$OnRefreshResultListener.this.fragment.mRingType);
            // The key combines the category id and mRingType. The old entry is removed before the
            // new result is saved under the same key with CacheForEverHelper and added through
            // addCategoryRingResult.
            TaoRingTabFragment$OnRefreshResultListener.this.fragment.mResourceMap.remove(str);
            QueryRingResListResult localQueryRingResListResult = (QueryRingResListResult)paramBaseResult;
            CacheForEverHelper.save(str, localQueryRingResListResult);
            TaoRingTabFragment$OnRefreshResultListener.this.fragment.addCategoryRingResult(localCategoryItem.mId, localQueryRingResListResult);
            PullToRefreshListView localPullToRefreshListView = TaoRingTabFragment$OnRefreshResultListener.this.fragment.mRefreshViewPagers[i];
            ListView localListView = localPullToRefreshListView.getRefreshableView();
            TaoRingTabFragment localTaoRingTabFragment = TaoRingTabFragment$OnRefreshResultListener.this.fragment;
            // The page gets a new adapter built on the fresh ring list rather than an update of
            // the old one; the fragment is passed in two argument positions.
            RingResAdapter localRingListAdapter = new RingResAdapter(localQueryRingResListResult.getRingResList(), localTaoRingTabFragment.mActivity, localListView, localTaoRingTabFragment, localTaoRingTabFragment, localCategoryItem, localTaoRingTabFragment.mRingType);
            localPullToRefreshListView.setAdapter(localRingListAdapter);
            // -1 marks no row as playing in the new adapter.
            localRingListAdapter.setPlayingPosition(-1);
            TaoRingTabFragment$OnRefreshResultListener.this.fragment.setListViewRefreshTime(i, null);
            // If the refreshed page is the one whose ring is playing, playback stops and the
            // play-notification flag is set, since the rows it pointed at were replaced.
            if (i == TaoRingTabFragment$OnRefreshResultListener.this.fragment.mCurPlayCategory)
              TaoRingTabFragment$OnRefreshResultListener.this.fragment.stopPlayer();
            if (TaoRingTabFragment$OnRefreshResultListener.this.fragment.mCurPlayCategory == i)
              TaoRingTabFragment$OnRefreshResultListener.this.fragment.setPlayNotifiExitSecPgFlag();
            // The refreshed result's hasMore sets the mode: true gives BOTH, false gives
            // PULL_FROM_START only.
            bool1 = localQueryRingResListResult.hasMore();
          }
          TaoRingTabFragment$OnRefreshResultListener.this.fragment.cancelRefresh();
          if (bool1)
            TaoRingTabFragment$OnRefreshResultListener.this.fragment.mRefreshViewPagers[i].setMode(PullToRefreshBase.Mode.BOTH);
          else
            TaoRingTabFragment$OnRefreshResultListener.this.fragment.mRefreshViewPagers[i].setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          break;
        }
      }
    });
  }

  @Override
  public void onHttpRequestError(int paramInt1, final int paramInt2, String paramString, HttpRequestStat paramHttpRequestStat)
  {
    // Here stopTimer runs inside the UI-thread runnable, together with the toast and
    // cancelRefresh, and not before posting as on the completion path.
    this.fragment.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        TaoRingTabFragment$OnRefreshResultListener.this.fragment.stopTimer(paramInt2);
        TaoRingTabFragment$OnRefreshResultListener.this.fragment.toast(R.string.network_exception_retry_later, "TaoRingTabFragment::1");
        TaoRingTabFragment$OnRefreshResultListener.this.fragment.cancelRefresh();
      }
    });
  }
}
