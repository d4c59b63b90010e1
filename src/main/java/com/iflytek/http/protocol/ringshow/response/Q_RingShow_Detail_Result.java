package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

import java.util.List;

/**
 * A ring show in detail: the show, its author, its ring, the presents given to it and its
 * comments.
 */
public class Q_RingShow_Detail_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public RingShowItem mRingShow;
    public AuthorItem mAuthor;
    public RingResItem mRingRes;
    public List<RingShowPresentHistory> mHistorys;
    public List<CommentItem> mComments;
}
