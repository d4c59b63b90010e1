package com.iflytek.ringres.changeringlist;

import com.iflytek.kuyin.bizringbase.impl.IRingListView;

/**
 * 换铃声列表与我的铃声列表的页面：铃声列表页面，单条铃声的状态改变时刷新那一条
 */
public interface IRefreshRingView extends IRingListView {

    /**
     * 重新请求铃声列表（例如登录成功后）
     */
    void onRequestRingList();

    /**
     * 刷新该位置的那一条铃声
     */
    void onRefreshItem(int position);
}
