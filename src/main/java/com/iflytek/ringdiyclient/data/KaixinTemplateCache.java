/*
 * Holds the most recent template list in one static field, shared by every caller and kept only
 * while the process lives.
 */
package com.iflytek.ringdiyclient.data;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;

/**
 * 
 * 开心铃音模板列表的缓存类<br>
 * 
 */
public class KaixinTemplateCache
{
    /**
     * load returns null until save has been called at least once.
     */
    private static QueryCategoryResult mResult = null;

    /**
     * 
     * 保存开心铃音模板列表到内存中
     * 
     * @param result
     *            开心铃音模板列表
     */
    public static void save(QueryCategoryResult result)
    {
        mResult = result;
    }

    /**
     * 
     * 加载开心铃音模板列表
     * 
     * @return QueryCategoryResult实例
     */
    public static QueryCategoryResult load()
    {
        return mResult;
    }
}
