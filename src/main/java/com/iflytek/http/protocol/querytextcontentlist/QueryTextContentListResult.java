package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The example texts of a text category (from the start index, of total).
 */
public class QueryTextContentListResult extends HasCacheResult
{
    private static final long serialVersionUID = 1L;

    private List<TextContentItem> mTextContentList = new ArrayList<TextContentItem>();

    public void addItem(TextContentItem item)
    {
        if (item != null)
        {
            mTextContentList.add(item);
        }
    }

    public List<TextContentItem> getTextContentList()
    {
        return mTextContentList;
    }

    /** An example text: its id and content. */
    public static class TextContentItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mContent;
    }
}
