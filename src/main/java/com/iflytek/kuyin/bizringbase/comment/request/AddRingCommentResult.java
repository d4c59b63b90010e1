/*
 * Result of posting a comment: the base return fields plus the posted Comment, null when the reply
 * had no data.
 */
package com.iflytek.kuyin.bizringbase.comment.request;

import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 发表评论的结果：成功时带服务端记下的这条评论
 */
public class AddRingCommentResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public Comment comment;
}
