package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;

/**
 * 打开铃声DIY
 */
public interface IDiyRouter {

    /**
     * @param ringResItem 作为素材的铃声，可为null
     * @param locPage     来源页面，可为null
     * @param locName     来源名称，可为null
     * @param entryInfo   统计来源，可为null
     */
    void openDiyRing(Context context, RingResItem ringResItem, String locPage, String locName,
                     StatsEntryInfo entryInfo);
}
