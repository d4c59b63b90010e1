/*
 * Binds comment rows for a list whose actions all go to CommentPresenter: a tap on the avatar or
 * name opens the author, a tap elsewhere on the row starts a reply, and a long press offers
 * deletion. The adapter hands the presenter and the deleted-comment text to each holder when it is
 * created. Each bind stores the comment and its position in the holder for the click handlers.
 */
package com.iflytek.kuyin.bizcomment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.view.AbstractViewHolder;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 评论（留言）列表：头像、昵称、时间、内容（回复时带"回复 某某："，已删除的显示 deletedTip）；
 * 点一行回复它，长按删除，点头像或昵称打开作者主页；分隔线从昵称下开始
 */
public class CommentAdapter extends BaseListAdapter<CommentPresenter> implements HorizontalDividerItemDecoration.Provider {

    public String mDeletedTip;

    public CommentAdapter(Context context, List<?> items, CommentPresenter presenter, String deletedTip) {
        super(context, items, presenter);
        mDeletedTip = deletedTip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = new CommentViewHolder(mInflater.inflate(R.layout.biz_rb_item_ring_comment, parent, false));
        holder.setPresenter(mPagePresenter);
        // Copied once per holder, so changing mDeletedTip later does not reach holders already
        // made.
        holder.mDeletedTip = mDeletedTip;
        return holder;
    }

    @Override
    public int dividerLeftMargin(int position) {
        // 60 dp turned into pixels, the same for every row: a density of 3 gives 180.
        return (int) (mContext.getResources().getDisplayMetrics().density * 60);
    }

    public static class CommentViewHolder extends AbstractViewHolder<CommentPresenter> implements View.OnClickListener,
            View.OnLongClickListener {

        public SimpleDraweeView mHeadSdv;
        public TextView mNameTv;
        public TextView mTimeTv;
        public TextView mContentTv;
        public String mDeletedTip;
        public Comment mComment;
        public int mPos;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mHeadSdv = (SimpleDraweeView) itemView.findViewById(R.id.comment_head_sdv);
            mNameTv = (TextView) itemView.findViewById(R.id.comment_name_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
            mContentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
            // One listener serves the row, the avatar and the name; onClick tells them apart by
            // the view.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mHeadSdv.setOnClickListener(this);
            mNameTv.setOnClickListener(this);
        }

        @Override
        public void refreshView(Object data, int position, int count) {
            mComment = (Comment) data;
            mPos = position;
            FrescoHelper.loadImage(mHeadSdv, mComment.userPic);
            mNameTv.setText(mComment.userName);
            // A time of 0 or below shows as blank.
            mTimeTv.setText(mComment.time > 0 ? TimeUtil.getYMDHms(mComment.time) : "");
            // Empty content wins over the reply prefix; a reply without a reply user name shows
            // the content alone.
            if (TextUtils.isEmpty(mComment.content)) {
                mContentTv.setText(mDeletedTip);
            } else if (mComment.isReply() && !TextUtils.isEmpty(mComment.replyUserName)) {
                mContentTv.setText(itemView.getContext().getString(R.string.biz_rb_comment_reply_prefix, mComment.replyUserName) + mComment.content);
            } else {
                mContentTv.setText(mComment.content);
            }
        }

        @Override
        public void onClick(View v) {
            // Before the first bind there is no comment, so clicks are ignored.
            if (mPresenter == null || mComment == null) {
                return;
            }
            if (v == mHeadSdv || v == mNameTv) {
                mPresenter.clickAuthor(mComment);
            } else {
                // false: the reply goes to this comment's author.
                mPresenter.replyComment(mComment, mPos, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false when the comment cannot be deleted leaves the long press unconsumed.
            if (mPresenter == null || mComment == null || !mPresenter.canDelete(mComment)) {
                return false;
            }
            mPresenter.clickDelete(mComment);
            return true;
        }
    }
}
