/*
 * Callbacks from the comment presenter to its list page: post and delete outcomes, reload requests
 * and the start of a reply, which CommentPresenter.replyComment sends only while a view is
 * attached.
 */
package com.iflytek.kuyin.bizcomment;

import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.lib.view.IBaseListView;

/**
 * 评论（留言）列表页：发表、删除、回复的结果，以及重新加载时的刷新动画
 */
public interface ICommentView extends IBaseListView {

    /**
     * 列表将重新取第一页（显示刷新动画，由 presenter 发请求）
     */
    void refreshComments();

    void onAddCommentSuccess();

    void onAddCommentFailed(String msg);

    /**
     * 删除后列表空了，重新取第一页
     */
    void reloadComments();

    void onDeleteCommentSuccess();

    void onDeleteCommentFailed(String msg);

    /**
     * 回复一条评论
     *
     * @param atOthers 回复的是这条评论所回复的人，而不是它的作者
     */
    void onReplyComment(Comment comment, int pos, boolean atOthers);
}
