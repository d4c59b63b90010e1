package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of ring categories, from a start index (of total), under a cache id; the reply's XML is
 * kept (setXml) to be saved as it came (toXml).
 */
public class QueryCategoryResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private List<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();
    private String mCacheId;
    private String mCount;
    private String mStart;
    private int mTotal;
    private String mXml;

    public List<CategoryItem> getCategoryList()
    {
        return mCategoryList;
    }

    /** Takes the given list as this result's categories (null: none). */
    public void setCategoryList(List<CategoryItem> list)
    {
        mCategoryList = list == null ? new ArrayList<CategoryItem>() : list;
    }

    /** A copy of the list, to change without changing this result. */
    public List<CategoryItem> getCategoryCopyList()
    {
        return new ArrayList<CategoryItem>(mCategoryList);
    }

    public void addItem(CategoryItem item)
    {
        if (item != null)
        {
            mCategoryList.add(item);
        }
    }

    public CategoryItem getItem(int index)
    {
        return index >= 0 && index < mCategoryList.size() ? mCategoryList.get(index) : null;
    }

    public CategoryItem removeItem(int index)
    {
        return index >= 0 && index < mCategoryList.size() ? mCategoryList.remove(index) : null;
    }

    /** Removes the category of id; returns it, or null when none has it. */
    public CategoryItem removeItem(String id)
    {
        for (int i = 0; i < mCategoryList.size(); i++)
        {
            CategoryItem item = mCategoryList.get(i);
            if (item != null && item.mId != null && item.mId.equals(id))
            {
                return mCategoryList.remove(i);
            }
        }
        return null;
    }

    public int getCategorySize()
    {
        return mCategoryList.size();
    }

    public boolean isEmpty()
    {
        return mCategoryList.isEmpty();
    }

    public String getCacheId()
    {
        return mCacheId;
    }

    public void setCacheId(String cacheId)
    {
        mCacheId = cacheId;
    }

    public String getCount()
    {
        return mCount;
    }

    public void setCount(String count)
    {
        mCount = count;
    }

    public String getStart()
    {
        return mStart;
    }

    public void setStart(String start)
    {
        mStart = start;
    }

    /** The number of categories on the server (0 when the reply gave none). */
    public int getTotal()
    {
        return mTotal;
    }

    public void setTotal(String total)
    {
        mTotal = NumberParser.parseInt(total, 0);
    }

    public void setTotal(int total)
    {
        mTotal = total;
    }

    public void setXml(String xml)
    {
        mXml = xml;
    }

    public String toXml()
    {
        return mXml;
    }

    /** A category of rings: id, title, description and picture. */
    public static class CategoryItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mTitle;
        public String mDesc;
        public String mPicUrl;

        public String getId()
        {
            return mId;
        }
    }
}
