/*
 * Fills a RecommendTabFragmentV6 from the permanent cache, then signals its handler. It sets the
 * fragment's firstPageResult and recommendRings, and it writes the held recommendation result
 * straight into the fragment's RecommendRingManager. A message is posted at once only when the
 * first-page cache is non-empty, and a delayed message is posted in every case.
 */
package com.iflytek.ui.fragment.recommend;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;

final class RecommendTabFragmentV6$4 implements Runnable {
    final RecommendTabFragmentV6 fragment;

    RecommendTabFragmentV6$4(RecommendTabFragmentV6 fragment) {
        this.fragment = fragment;
    }

    // Restores the cached first-page and recommendation results.
    @Override
    public final void run() {
        ArrayList<RingResItem> rings = null;
        // A missing entry or one of another type becomes null.
        Object cachedFirstPage = CacheForEverHelper.getObject("key_query_first_page_result", (Class) null);
        fragment.firstPageResult = cachedFirstPage != null && cachedFirstPage instanceof FirstPageResResult
                ? (FirstPageResResult) cachedFirstPage : null;
        RecommendRingManager rrm = fragment.recommendRingManager;
        Object cachedRecm = CacheForEverHelper.getObject("KEY_KEY_QUERY_RECMMEND_RES_RESULT", (Class) null);
        rrm.recmResResult = cachedRecm != null && cachedRecm instanceof RecmResResult ? (RecmResResult) cachedRecm : null;
        if (rrm.recmResResult != null && !rrm.recmResResult.isEmpty()) {
            // The show index is reset so the first five cached rings appear again. The start time
            // is zeroed so the next 306 response skips its timing statistic.
            rrm.recmResResult.mShowRingIndex = 0;
            MyApplication.getInstance().recmStartTime = 0L;
            rings = rrm.recmResResult.getNextRingList(5);
        }
        fragment.recommendRings = rings;
        if (fragment.firstPageResult != null && !fragment.firstPageResult.isEmpty()) {
            // Bits 1 and 2 are set together, so loadFlags |= 3, and the fragment is signalled only
            // when the cached first page has content.
            fragment.loadFlags = fragment.loadFlags | 1;
            fragment.loadFlags = fragment.loadFlags | 2;
            fragment.mHandler.obtainMessage(100004).sendToTarget();
        }
        // Posted one second later whether or not anything was restored from the cache.
        fragment.mHandler.sendEmptyMessageDelayed(100003, 1000L);
    }
}
