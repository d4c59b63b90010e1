/*
 * Receives the results of loading the ring show ranking list: the first page, later pages, or a
 * failure with no data.
 */
package com.iflytek.smartcall.recommend;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.List;

/**
 * 铃声秀排行列表的加载结果
 */
public interface RecommendListener {

    /** 第一页（刷新）的结果；list 为 null 表示没有数据 */
    void onRefresh(List<RingShowItem> list, boolean hasMore);

    /** 下一页的结果 */
    void onLoadMore(List<RingShowItem> list, boolean hasMore);

    void onError();
}
