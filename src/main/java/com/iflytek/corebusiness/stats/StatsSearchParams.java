/*
 * Carries the search details of a ring that was acted on from search results. putInto writes them
 * into a stats map under the same d_ keys as the field names.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 搜索结果里的铃声被操作时附带的搜索信息
 */
public class StatsSearchParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 搜索会话id
     */
    public String d_ssid;
    /**
     * 排序策略
     */
    public String d_sortstg;
    /**
     * 结果来源
     */
    public String d_rsrc;
    /**
     * 搜索词
     */
    public String d_searchword;

    public StatsSearchParams(String ssid, String sortstg, String rsrc, String searchWord) {
        this.d_ssid = ssid;
        this.d_sortstg = sortstg;
        this.d_rsrc = rsrc;
        this.d_searchword = searchWord;
    }

    /**
     * This is package-private, so only the stats classes call it. Null fields are put as null
     * values, and any entries already under these four keys are overwritten.
     */
    void putInto(java.util.Map<String, String> map) {
        map.put("d_ssid", d_ssid);
        map.put("d_sortstg", d_sortstg);
        map.put("d_rsrc", d_rsrc);
        map.put("d_searchword", d_searchword);
    }
}
