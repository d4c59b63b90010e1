/*
 * One page of ring comments. The data field is exposed through getList, the accessor that
 * BaseListResult declares, so generic list code can read the comments.
 */
package com.iflytek.kuyin.bizringbase.comment.request;

import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.List;

/**
 * 铃声评论列表的一页（合并后为已加载的全部评论）
 */
public class QueryRingCommentResult extends BaseListResult<Comment> {

    private static final long serialVersionUID = 1L;

    public List<Comment> data;

    @Override
    public List<Comment> getList() {
        return data;
    }
}
