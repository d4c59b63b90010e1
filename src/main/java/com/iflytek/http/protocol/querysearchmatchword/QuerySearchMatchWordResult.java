package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The words matching what the user is typing (mKeyWord): as shown (mKeyWordList), and as the
 * search keys they stand for (mTipWordsList, one for one).
 */
public class QuerySearchMatchWordResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mKeyWord;
    public List<String> mKeyWordList = new ArrayList<String>();
    public List<SearchKey> mTipWordsList = new ArrayList<SearchKey>();

    /** Adds a matching word (and its search key). */
    public void addTip(SearchKey key)
    {
        if (key != null && key.mFmtedName != null)
        {
            mTipWordsList.add(key);
            mKeyWordList.add(key.mFmtedName);
        }
    }
}
