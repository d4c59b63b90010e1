package com.iflytek.http.protocol.queryalbum;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (with its first rings) and the first page of its comments.
 */
public class QueryAlbumResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public AlbumItem mAlbumItem;
    public List<CommentItem> mCommentList = new ArrayList<CommentItem>();

    /** Appends rings of the album's next page to the album's rings. */
    public void addRingList(List<RingResItem> rings)
    {
        if (mAlbumItem == null || rings == null)
        {
            return;
        }
        if (mAlbumItem.mRingResult == null)
        {
            mAlbumItem.mRingResult = new QueryAlbumResResult();
        }
        if (mAlbumItem.mRingResult.mRingList == null)
        {
            mAlbumItem.mRingResult.mRingList = new ArrayList<RingResItem>();
        }
        mAlbumItem.mRingResult.mRingList.addAll(rings);
    }
}
