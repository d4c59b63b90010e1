/*
 * View callbacks for the ring comment page, adding the outcome of posting a comment to the base
 * list view.
 */
package com.iflytek.kuyin.bizringbase.comment;

import com.iflytek.lib.view.IBaseListView;

/**
 * 铃声评论页
 */
public interface IRingCommentView extends IBaseListView {

    /**
     * 评论发表成功
     *
     * @param commentCount 发表后铃声的评论数
     */
    void onAddCommentSuccess(long commentCount);

    void onAddCommentFailed(String msg);
}
