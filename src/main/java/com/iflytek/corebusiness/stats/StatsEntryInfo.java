/*
 * A Serializable source triple that can travel in an Intent or Bundle; StatsHelper.putEntry copies
 * its fields into event params under keys equal to the field names.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 统计用的来源信息：从哪个页面、哪个入口、哪条数据进入
 */
public class StatsEntryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 来源页面编码
     */
    public String d_srcpage;
    /**
     * 来源入口名
     */
    public String d_srcentry;
    /**
     * 来源入口id
     */
    public String d_srcentryid;

    public StatsEntryInfo() {
    }

    public StatsEntryInfo(String srcPage, String srcEntry, String srcEntryId) {
        this.d_srcpage = srcPage;
        this.d_srcentry = srcEntry;
        this.d_srcentryid = srcEntryId;
    }
}
