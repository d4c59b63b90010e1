package com.iflytek.corebusiness.inter;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;

/**
 * 铃声DIY模块对外提供的入口
 */
public interface IDiyRing {

    /**
     * 打开铃声编辑
     *
     * @param from        入口类型
     * @param ringResItem 要编辑的铃声，null为新建
     */
    void startEditRing(BaseActivity activity, int from, RingResItem ringResItem, StatsEntryInfo entryInfo);
}
