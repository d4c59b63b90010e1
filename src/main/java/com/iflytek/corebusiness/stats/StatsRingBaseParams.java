/*
 * Bundles, in one serializable object, where a ring was acted on: the location, the entry info,
 * the ring's sort and page numbers, and the search details when the ring came from a search
 * result. The constructor stores each argument as given and checks none of them.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 对一首铃声做操作（更多弹框等）时的统计位置信息
 */
public class StatsRingBaseParams implements Serializable {

    /**
     * The version id is fixed, so it does not change when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    public String locType;
    public String locName;
    public String locId;
    public StatsEntryInfo mStatsEntryInfo;
    /**
     * 铃声在列表中的位置与页码
     */
    public int d_sortno;
    public int d_pageno;
    public StatsSearchParams searchParams;

    public StatsRingBaseParams(String locType, String locName, String locId, StatsEntryInfo entryInfo,
                               int sortNo, int pageNo, StatsSearchParams searchParams) {
        this.locType = locType;
        this.locName = locName;
        this.locId = locId;
        this.mStatsEntryInfo = entryInfo;
        this.d_sortno = sortNo;
        this.d_pageno = pageNo;
        this.searchParams = searchParams;
    }
}
