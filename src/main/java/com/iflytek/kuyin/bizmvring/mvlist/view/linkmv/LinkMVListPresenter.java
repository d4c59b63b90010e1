/*
 * Extends the ring-linked video presenter for one tab. Every page result passes through getMVList,
 * which counts the page, stores the total and sorts that page in place by the tab's order.
 * requestFirstPage resets the count before a reload. Sorting is done per page, so there is no
 * order across pages.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.linkmv;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.ringlink.RingLinkMVPresenter;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 铃声关联视频的一个标签页：最热按热度、最新按创建时间从高到低排列每页的视频；
 * 记下已加载的页数和关联视频的总数
 */
public class LinkMVListPresenter extends RingLinkMVPresenter {

    private final int mLinkType;
    private long mPageNum;
    private long mTotal;

    public LinkMVListPresenter(Context context, RingResItem ringResItem, int position,
                               StatsSearchParams searchParams, int linkType) {
        // A null ring passes a null title instead of failing.
        super(context, ringResItem != null ? ringResItem.title : null, null, ringResItem, position, searchParams);
        mLinkType = linkType;
    }

    @Override
    public void requestFirstPage(boolean isAutoRefresh) {
        // Reset before the super call so the first page counts as 1 when it arrives.
        mPageNum = 0;
        super.requestFirstPage(isAutoRefresh);
    }

    @Override
    protected ArrayList<MVSimple> getMVList(BaseResult result) {
        ArrayList<MVSimple> list = super.getMVList(result);
        // A null list leaves the page count and the total unchanged.
        if (list == null) {
            return null;
        }
        mPageNum++;
        mTotal = result.total;
        if (mLinkType == LinkMvTabFragment.HOT_LINK_MV) {
            Collections.sort(list, new Comparator<MVSimple>() {
                @Override
                public int compare(MVSimple a, MVSimple b) {
                    // The arguments are swapped so a higher firec comes first, for example 90, 40,
                    // 7.
                    return Long.compare(b.firec, a.firec);
                }
            });
        } else {
            Collections.sort(list, new Comparator<MVSimple>() {
                @Override
                public int compare(MVSimple a, MVSimple b) {
                    // createtime is compared as text in descending order. A missing time becomes
                    // an empty string, which sorts after any non-empty one, for example "b", "a",
                    // then the missing one.
                    String ta = a.createtime != null ? a.createtime : "";
                    String tb = b.createtime != null ? b.createtime : "";
                    return tb.compareTo(ta);
                }
            });
        }
        return list;
    }

    public long getPageNum() {
        return mPageNum;
    }

    public long getTotal() {
        return mTotal;
    }
}
