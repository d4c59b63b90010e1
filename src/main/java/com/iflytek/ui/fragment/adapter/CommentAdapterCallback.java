/*
 * CommentListAdapter reports clicks through this interface and checks for a null listener before
 * each call. pos is always the group (comment) position as the adapter received it, not a flat
 * list position.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * 评论列表（{@link CommentListAdapter}）的点击回调。pos 为评论（组）的位置，recomPos 为其下回复的位置；
 * 带铃音的评论行可试听、展开操作菜单、设彩铃、下载、分享、看详情。
 */
public interface CommentAdapterCallback {

    // 评论所带铃音的操作
    void onClickPlayRing(int pos);

    /**
     * Called when the ring row of a comment is tapped, not the play button.
     */
    void onClickOpenRingMenu(int pos);

    void onClickSetColorRing(int pos);

    void onClickDownload(int pos);

    void onClickOnlyDownload(int pos);

    void onClickShare(int pos);

    /**
     * Comes from the pause/resume control shown in place of the menu while a download runs or is
     * paused.
     */
    void onClickDownloadCtrl(int pos);

    /**
     * The adapter wires this to the menu's detail button.
     */
    void onClickComment(int pos);

    // 分享栏
    void onClickShareWx();

    /**
     * The share bar entries take no position.
     */
    void onClickShareCircle();

    void onClickShareQQ();

    void onClickShareMore();

    // 评论与回复
    void onClickCommentAuthor(CommentItem commentItem);

    /** 点了评论者的头像或名字。 */
    void onClickAuthor(int pos, CommentItem commentItem);

    /** 点了评论：回复这条评论。 */
    void onClickCommentToAdd(View view, int pos, CommentItem commentItem);

    /** 点了一条回复：回复这条回复。 */
    void onClickReCommentToAdd(View view, int pos, int recomPos, CommentItem commentItem, ReComment recom);

    /** 点了评论所带的图片。 */
    void onClickCommentPic(int pos, SimpleDraweeView view, CommentItem commentItem);

    /** 点了回复者。 */
    void onClickReCommentUser(int pos, int recomPos, ReComment reComment);

    /** 点了被回复者。 */
    void onClickReCommentedUser(int pos, int recomPos, ReComment reComment);

    /** 点了“更多回复/收起”。 */
    void onClickReCommentGetMore(int pos, int recomPos, CommentItem commentItem);

    /** 点了空列表的提示。 */
    void onClickEmptyTip();
}
