package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * The background music of the ring editor (of total).
 */
public class QueryBGMusicListResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private List<QueryBGMusicListResult$BgMusicItem> mBGMusicList = new ArrayList<QueryBGMusicListResult$BgMusicItem>();
    private int mTotal;

    public List<QueryBGMusicListResult$BgMusicItem> getBGMusicList()
    {
        return mBGMusicList;
    }

    public void addItem(QueryBGMusicListResult$BgMusicItem item)
    {
        if (item != null)
        {
            mBGMusicList.add(item);
        }
    }

    public int getTotal()
    {
        return mTotal;
    }

    public void setTotal(int total)
    {
        mTotal = total;
    }
}
