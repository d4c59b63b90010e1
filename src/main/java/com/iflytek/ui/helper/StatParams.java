/*
 * Plain data holder with public fields and no defaults: strings start null, and pos and pageIndex
 * start at 0.
 */
package com.iflytek.ui.helper;

/**
 * 从搜索结果进入铃声详情时带上的统计参数：搜索词、搜索方式、所在位置、序号和页码等，
 * 详情页上的操作据此上报到搜索统计。
 */
public class StatParams {
    public String keyword;
    public String searchType;
    public String loc;
    public String locId;
    public String locName;
    public int pos;
    public int pageIndex;
    public String searchId;
    public String recomToken;
}
