package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

import java.util.List;

/**
 * One page of the comments of a ring show.
 */
public class Q_Ringshow_Detail_Cmt_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<CommentItem> mComments;
}
