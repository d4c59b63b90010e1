package com.iflytek.ringres.recommend;

import com.iflytek.kuyin.bizringbase.impl.IRingListView;

/**
 * 首页铃声tab（推荐流）
 */
public interface IRecommendTabView extends IRingListView {

    /**
     * 推荐流第 position 条数据（推荐用户行）换了一批，重画这一行
     */
    void onRefreshUser(int position);
}
