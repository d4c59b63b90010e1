/*
 * Binds each comment row of the ring comment list: avatar through Fresco, user name, formatted
 * time and content. A row's content gets a reply prefix naming the replied-to user when the
 * comment is a reply that carries that name. Row creation and data come from BaseListAdapter with
 * the comment presenter.
 */
package com.iflytek.kuyin.bizringbase.comment;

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

import java.util.List;

/**
 * 评论列表：头像、昵称、时间、内容（回复时内容前带"回复 某某："）
 */
public class RingCommentAdapter extends BaseListAdapter<RingCommentPresenter> {

    public RingCommentAdapter(Context context, List<?> items, RingCommentPresenter presenter) {
        super(context, items, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new CommentViewHolder(mInflater.inflate(R.layout.biz_rb_item_ring_comment, parent, false));
    }

    public static class CommentViewHolder extends AbstractViewHolder<RingCommentPresenter> {

        public SimpleDraweeView mHeadSdv;
        public TextView mNameTv;
        public TextView mTimeTv;
        public TextView mContentTv;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mHeadSdv = (SimpleDraweeView) itemView.findViewById(R.id.comment_head_sdv);
            mNameTv = (TextView) itemView.findViewById(R.id.comment_name_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
            mContentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
        }

        @Override
        public void refreshView(Object data, int position, int count) {
            // Assumes every list item is a Comment.
            Comment comment = (Comment) data;
            FrescoHelper.loadImage(mHeadSdv, comment.userPic);
            mNameTv.setText(comment.userName);
            // A time of 0 or less shows an empty string instead of a formatted date.
            mTimeTv.setText(comment.time > 0 ? TimeUtil.getYMDHms(comment.time) : "");
            // A reply without a replied-to name falls back to the plain content.
            if (comment.isReply() && !TextUtils.isEmpty(comment.replyUserName)) {
                mContentTv.setText(itemView.getContext().getString(R.string.biz_rb_comment_reply_prefix, comment.replyUserName) + comment.content);
            } else {
                mContentTv.setText(comment.content);
            }
        }
    }
}
