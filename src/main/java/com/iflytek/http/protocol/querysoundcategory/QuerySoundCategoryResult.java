/*
 * A page of sound-effect categories that can take in later pages. merge lets the base class merge
 * the paging first, then appends the newer page's categories when that page is of the same type.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the categories of sound effects.
 */
public class QuerySoundCategoryResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<SoundCategory> mCategoryList = new ArrayList<SoundCategory>();

    public void addItem(SoundCategory item)
    {
        if (item != null)
        {
            mCategoryList.add(item);
        }
    }

    public List<SoundCategory> getCategoryList()
    {
        return mCategoryList;
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        // A newer page of another BasePageResult type updates only the base paging and adds no
        // categories.
        if (newer instanceof QuerySoundCategoryResult)
        {
            mCategoryList.addAll(((QuerySoundCategoryResult) newer).mCategoryList);
        }
    }
}
