/*
 * Undoes the page advance of a failed load-more by writing the private start field through
 * reflection, then unlocks the page info.
 */
package com.iflytek.callshow.utils;

import in.srain.cube.views.list.ListPageInfo;

import java.lang.reflect.Field;

/**
 * cube-sdk 1.0.44（仓库里唯一能取到的版本）的 ListPageInfo 没有 rollbackOnFail()：
 * 这里做同样的事——撤回 nextPage() 前进的一页（start 减一页，不小于 0）并解锁，
 * 以便下次加载更多时仍请求同一页。
 */
public class ListPageInfoCompat {

    public static void rollbackOnFail(ListPageInfo pageInfo) {
        try {
            Field start = ListPageInfo.class.getDeclaredField("mStart");
            start.setAccessible(true);
            // For example, start 40 with 20 per page gives 20, and start 10 gives -10, clamped to
            // 0. If the field cannot be reached, start stays as it is but unlock still runs.
            int value = start.getInt(pageInfo) - pageInfo.getNumPerPage();
            start.setInt(pageInfo, value < 0 ? 0 : value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageInfo.unlock();
    }
}
