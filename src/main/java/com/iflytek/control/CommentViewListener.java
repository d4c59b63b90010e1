package com.iflytek.control;

/**
 * 评论输入框（{@link KuRingCommentView}）的宿主：发表、添加/删除所附铃音、去选铃页面。
 */
public interface CommentViewListener {

    /** 点了发表：param 为输入的内容。 */
    void onClickPost(CommentParam param);

    /** 点了添加铃音。 */
    void onClickCommentAdd();

    /** 点了试听所附铃音：宿主先停掉自己的播放。 */
    void onClickCommentPlayRing();

    /** 去选铃页面前：宿主停掉自己的播放。 */
    void onClickCommentGoSelectActivity();

    /** 删除了所附的铃音或图片。 */
    void onClickDeleteRing();
}
