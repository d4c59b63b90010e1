package com.iflytek.kuyin.bizmine.editaccount;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * 个人资料 头像ViewHolder
 */

public class HeadPortraitViewHolder extends RecyclerView.ViewHolder {

    /**
     * 头像布局
     */
    public View headPortraitLayout;
    /**
     * 头像
     */
    public SimpleDraweeView avatarView;

    /**
     * 创建ViewHolder
     *
     * @param itemView
     */
    public HeadPortraitViewHolder(View itemView) {
        super(itemView);
        // The whole row layout takes the click. avatarView is loaded through Fresco by the
        // adapter.
        headPortraitLayout = itemView.findViewById(R.id.edit_item_head_portrait_rlyt);
        avatarView = itemView.findViewById(R.id.head_portrait_img);
    }
}
