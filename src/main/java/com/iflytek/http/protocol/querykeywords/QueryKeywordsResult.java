/*
 * Collects hot search words in insertion order, each trimmed and non-blank; duplicates are kept.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words.
 */
public class QueryKeywordsResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private List<String> mList = new ArrayList<String>();

    public List<String> getList()
    {
        // Returns the live list, so changes a caller makes show up in size and isEmpty.
        return mList;
    }

    public void addKeyword(String word)
    {
        if (word != null && word.trim().length() > 0)
        {
            mList.add(word.trim());
        }
    }

    public int size()
    {
        return mList.size();
    }

    public boolean isEmpty()
    {
        return mList.isEmpty();
    }
}
