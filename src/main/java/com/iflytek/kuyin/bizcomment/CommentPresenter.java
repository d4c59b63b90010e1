/*
 * Presenter for a comment list that turns row actions into view callbacks, a delete confirmation
 * or a jump to the author's page; subclasses supply the delete request.
 */
package com.iflytek.kuyin.bizcomment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.corebusiness.presenter.AbstractBaseListPresenter;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 评论（留言）列表：按页取评论（子类给出请求），回复、删除（确认后由子类发请求）、打开作者主页
 */
public abstract class CommentPresenter extends AbstractBaseListPresenter<ICommentView> {

    public CommentPresenter(Context context, ICommentView view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    public void replyComment(Comment comment, int pos, boolean atOthers) {
        // Does nothing when no view is attached.
        if (mBaseView != null) {
            mBaseView.onReplyComment(comment, pos, atOthers);
        }
    }

    /**
     * 登录用户发的评论可以删除
     */
    public boolean canDelete(Comment comment) {
        // Needs a logged-in user whose id equals the comment's userId.
        return AccountManager.getInstance().isLogin()
                && StringUtils.isEqual(AccountManager.getInstance().getUserId(), comment.userId);
    }

    /**
     * 长按一条评论：能删除时确认后删除
     */
    public void clickDelete(final Comment comment) {
        // Checked again so that a caller which skipped canDelete still gets no dialog for another
        // user's comment.
        if (!canDelete(comment)) {
            return;
        }
        new AlertDialog.Builder(mContext).setMessage("确定删除这条留言吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button; the negative button just closes the
                        // dialog.
                        deleteComment(comment);
                    }
                }).setNegativeButton("取消", null).show();
    }

    public abstract void deleteComment(Comment comment);

    public void clickAuthor(Comment comment) {
        IUser user = Router.getInstance().getUserImpl();
        // Skips when the user module is not registered or the comment has no user id.
        if (user != null && StringUtils.isNotEmpty(comment.userId)) {
            user.goUserMainPage(mContext, comment.userId);
        }
    }
}
