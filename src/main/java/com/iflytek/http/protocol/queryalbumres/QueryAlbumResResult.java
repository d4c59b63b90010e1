/*
 * Holds one page of an album's rings; QueryAlbumResult.addRingList appends later pages to it.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the rings of an album.
 */
public class QueryAlbumResResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<RingResItem> mRingList = new ArrayList<RingResItem>();

    public int size()
    {
        // mRingList is public and may be null; a null list counts as empty.
        return mRingList == null ? 0 : mRingList.size();
    }
}
