/*
 * Defines the view and presenter pair for the video category page. The presenter queries a
 * category's columns, and the view either rebuilds its tabs from the result or shows an empty
 * state with a tip and a flag saying whether the network caused it.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.view.IBaseView;

import java.util.List;

/**
 * 视频分类页：分类下的栏目（每个栏目一个标签页）
 */
public interface BizMvCategoryMVPContract {

    interface CategoryView extends IBaseView {

        /**
         * 栏目列表到达，按它重建标签页
         */
        void refreshCategoryList(List<MVColumnSimple> mvColumnList, long categoryId, long subCategoryId);

        /**
         * 查询失败或分类下没有栏目
         */
        void showEmptyView(String errorTip, boolean isNetError);
    }

    /**
     * The category id is passed in here as a string but reported back to the view as a long.
     */
    interface CategoryPresenter {

        /**
         * 查询分类下的栏目（菜单）
         */
        void queryMvMenu(String categoryId, long subCategoryId);

        boolean isRequesting();

        void cancelRequest();
    }
}
