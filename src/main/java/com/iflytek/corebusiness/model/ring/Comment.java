/*
 * Holds one comment copied from a protobuf Comment. The author fields are flattened out of the
 * nested user, and the reply fields point at the comment being answered.
 */
package com.iflytek.corebusiness.model.ring;

import com.iflytek.kuyin.service.entity.CommentProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;

import java.io.Serializable;

/**
 * 一条评论/留言：作者、内容、时间；回复时带被回复的那条（replyId）及其作者。
 * parentId 是所在楼层（顶层评论）的id，顶层评论自身为空。
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String content;
    /**
     * 发表时间（毫秒）
     */
    public long time;

    public String userId;
    public String userName;
    public String userPic;

    public String parentId;

    /**
     * 被回复的评论id、它所在楼层的id、它的作者
     */
    public String replyId;
    public String replyParentId;
    public String replyUserId;
    public String replyUserName;

    /**
     * 私密（仅双方可见）
     */
    public boolean isPrivate;

    public Comment() {
    }

    public Comment(CommentProtobuf.Comment comment) {
        // The argument must be non-null because it is read directly.
        id = comment.getId();
        content = comment.getContent();
        time = comment.getTm();
        // The author fields stay null when the protobuf carries no user, which is why hasUser is
        // checked before getUser.
        if (comment.hasUser()) {
            UserSimpleProtobuf.UserSimple user = comment.getUser();
            userId = user.getUsid();
            userName = user.getUsrname();
            userPic = user.getUsrpic();
        }
        parentId = comment.getParentid();
        replyId = comment.getRpid();
        replyParentId = comment.getRpparentid();
        replyUserId = comment.getRpusid();
        replyUserName = comment.getRpusname();
        // A comment is private only when prv is exactly 1.
        isPrivate = comment.getPrv() == 1;
    }

    /**
     * 是否是回复别人的评论
     */
    public boolean isReply() {
        // A non-empty replyId marks a reply; null or "" means the comment answers no one.
        return replyId != null && replyId.length() > 0;
    }
}
