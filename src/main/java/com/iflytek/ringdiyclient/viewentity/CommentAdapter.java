/*
 * List adapter for the comments on one feed entry, bound from a List of
 * QueryCommentResult.CommentInfo. Each row shows the author avatar, fetched through ImageFetcher
 * or replaced by a placeholder, along with a time string formatted to minutes, the nickname or a
 * guest label, and the comment text. Taps on the avatar or the name go to an optional
 * OnClickCommentListener by position. The list can be replaced with changeCommentList or grown at
 * the top with addComment, and each of these refreshes the view.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querycomment.QueryCommentResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ChangeTextColorTouchListener;
import com.iflytek.util.imagefetcher.ImageFetcher;

import java.util.List;

/**
 * ProjectName: RingDIYClient. Package: com.iflytek.ringdiyclient.viewentity ClassName: CommentAdapter
 * 
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInf;

    private List<QueryCommentResult.CommentInfo> mCommentList;

    private ImageFetcher mImageLoader;

    private int mUserIconWidth = 0;

    private OnClickCommentListener mListener;

    /**
     * 构造函数
     * 
     * @param list : 评论列表
     * @param context :
     * @param imageFetcher : 图片下载器
     * @param iconWidth : 头像的大小
     */
    public CommentAdapter(List<QueryCommentResult.CommentInfo> list, Context context,
            ImageFetcher imageFetcher, int iconWidth, OnClickCommentListener listener) {
        this.mContext = context;
        this.mCommentList = list;
        this.mInf = LayoutInflater.from(context);
        this.mImageLoader = imageFetcher;
        this.mUserIconWidth = iconWidth;
        this.mListener = listener;
    }

    public void changeCommentList(List<QueryCommentResult.CommentInfo> list) {
        // A null list or the list already held is ignored, so nothing is refreshed when the held
        // list was changed in place; addComment handles that case itself.
        if (list != null && (mCommentList != list)) {
            mCommentList = list;
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        // A null list counts as zero rows.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    public Object getItem(int arg0) {
        // Returns the position boxed as an Integer, not the comment; the data is read from
        // mCommentList.
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInf.inflate(R.layout.comment_item, null);

            holder = new ViewHolder();
            holder.mUserIconIV = (ImageView)convertView.findViewById(R.id.user_icon);
            holder.mDateTimeTV = (TextView)convertView.findViewById(R.id.date_time);
            holder.mUserNameTV = (TextView)convertView.findViewById(R.id.user_nickname);
            holder.mContentTV = (TextView)convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        QueryCommentResult.CommentInfo item = mCommentList.get(position);

        // 图标
        if (mImageLoader == null || item.mAuthor == null || item.mAuthor.mHeadPicUrl == null) {
            holder.mUserIconIV.setImageResource(R.drawable.auther_img);
        }
        else {
            ViewGroup.LayoutParams lp = holder.mUserIconIV.getLayoutParams();
            lp.width = lp.height = mUserIconWidth;
            holder.mUserIconIV.setLayoutParams(lp);
            mImageLoader.loadImage(item.mAuthor.mHeadPicUrl, holder.mUserIconIV);
        }
        // Rebound on every call because the listener captures position, which changes when a row
        // is recycled.
        holder.mUserIconIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAuthor(position);
                }
            }
        });

        // 评论时间
        holder.mDateTimeTV.setText(MyColorRingStatusAdapter.formatTimeToMinite(item.mTime));

        // 用户
        if (item.mAuthor == null) {
            holder.mUserNameTV.setText(R.string.guest);
        }
        else {
            // A null nickname falls back to the guest label, as a missing author does.
            String nickName = item.mAuthor.formatNickName();
            if (nickName != null) {
                holder.mUserNameTV.setText(nickName);
            }
            else {
                // guest
                holder.mUserNameTV.setText(R.string.guest);
            }
        }

        // Gives the nickname its normal and pressed colours while it is touched; a new listener is
        // created on each bind.
        holder.mUserNameTV.setOnTouchListener(new ChangeTextColorTouchListener(mContext,
                holder.mUserNameTV, R.color.dym_nickname_normal, R.color.dym_nickname_select));

        holder.mUserNameTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAuthor(position);
                }
            }
        });

        // 评论内容
        holder.mContentTV.setText(item.mContent);

        return convertView;
    }

    private class ViewHolder {
        public ImageView mUserIconIV;

        public TextView mDateTimeTV;

        public TextView mUserNameTV;

        public TextView mContentTV;
    }

    /**
     * 
     * add new comment
     * 
     * @param item
     */
    public void addComment(QueryCommentResult.CommentInfo item) {
        if (item != null) {
            // The comment is inserted at index 0, so the newest comment shows at the top; the list
            // is the one passed in, so the caller's list changes too.
            mCommentList.add(0, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Optional callback; the adapter checks for null before each call, so it can be constructed
     * without one.
     */
    public interface OnClickCommentListener {
        /**
         * @param position
         */
        public void onClickAuthor(int position);
    }
}
