package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;

/**
 * 分类下的资源列表（视频、推荐专辑/活动、推荐用户、推荐词）的约定
 */
public interface ResourceListContract {

    /**
     * 资源列表的presenter：处理列表里各类条目的点击
     */
    interface CategoryResourcePresenter {

        /**
         * 点击推荐的子栏目（专辑或活动）
         *
         * @param position 条目位置
         */
        void onClickRecmSubColumn(int position, MVColumnSimple column);
    }
}
