/*
 * Holds the text ring editor's start data in three parts that are set independently. The category
 * list is built by addCategory or replaced by setCategoryList, and one text content item and one
 * default anchor are each null until set.
 */
package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * What the text ring editor starts with: the text categories, a default text and the anchor
 * that speaks it.
 */
public class QueryDefTextListResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * Never null, because the initializer and setCategoryList both leave a list here, so
     * getCategoryList callers need no null check.
     */
    private List<QueryTextCategoryListResult.TextCategoryItem> mCategoryList =
            new ArrayList<QueryTextCategoryListResult.TextCategoryItem>();
    private QueryTextContentListResult.TextContentItem mTextContent;
    private QueryAnchorListResult.AnchorItem mDefaultAnchor;

    public List<QueryTextCategoryListResult.TextCategoryItem> getCategoryList()
    {
        return mCategoryList;
    }

    /** The categories, in place of those held (e.g. read back from the local store). */
    public void setCategoryList(List<QueryTextCategoryListResult.TextCategoryItem> list)
    {
        // The given list itself is kept, not copied, so later changes the caller makes to it show
        // here; null resets this to an empty list.
        mCategoryList = list != null ? list : new ArrayList<QueryTextCategoryListResult.TextCategoryItem>();
    }

    public void addCategory(QueryTextCategoryListResult.TextCategoryItem item)
    {
        // addCategory never adds a null entry.
        if (item != null)
        {
            mCategoryList.add(item);
        }
    }

    public QueryTextContentListResult.TextContentItem getTextContent()
    {
        return mTextContent;
    }

    public void setTextContent(QueryTextContentListResult.TextContentItem content)
    {
        mTextContent = content;
    }

    public QueryAnchorListResult.AnchorItem getDefaultAnchor()
    {
        return mDefaultAnchor;
    }

    public void setDefaultAnchor(QueryAnchorListResult.AnchorItem anchor)
    {
        mDefaultAnchor = anchor;
    }
}
