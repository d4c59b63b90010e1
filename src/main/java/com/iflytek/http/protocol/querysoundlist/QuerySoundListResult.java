package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the sound effects of a category.
 */
public class QuerySoundListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    private List<SoundEffectItem> mSoundList = new ArrayList<SoundEffectItem>();

    public void addItem(SoundEffectItem item)
    {
        if (item != null)
        {
            mSoundList.add(item);
        }
    }

    /** The sound effects (the items of the category). */
    public List<SoundEffectItem> getCategoryList()
    {
        return mSoundList;
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        if (newer instanceof QuerySoundListResult)
        {
            mSoundList.addAll(((QuerySoundListResult) newer).mSoundList);
        }
    }
}
