/*
 * Holds the avatar row's views for the account list: the clickable container and the image view
 * that shows the avatar, both found once when the holder is created.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizuser.R;

/**
 * 编辑个人信息更换头像的viewholder
 */

public class HeadPortraitViewHolder extends RecyclerView.ViewHolder {
    public View mChangeHeadPortraitRlyt;
    public SimpleDraweeView mHeadPortraitSdv;
    public HeadPortraitViewHolder(View itemView) {
        super(itemView);
        mChangeHeadPortraitRlyt=itemView.findViewById(R.id.edit_item_head_portrait_rlyt);
        mHeadPortraitSdv=(SimpleDraweeView)itemView.findViewById(R.id.head_portrait_img);
    }
}
