package com.iflytek.kuyin.bizringbase.impl;

import com.iflytek.lib.view.IBaseListView;

/**
 * 铃声列表页面：在分页列表之上，能把指定位置的铃声滚动到可见处
 */
public interface IRingListView extends IBaseListView {

    /**
     * 自动播放下一首时，让该位置的铃声在列表中可见
     */
    void onScrollItemVisible(int position);
}
