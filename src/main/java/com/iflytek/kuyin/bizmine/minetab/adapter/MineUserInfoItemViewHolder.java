/*
 * Caches every view of the profile header at construction. This covers two alternative containers,
 * for the logged-out and logged-in states, and within the logged-in part the background and avatar
 * images, crown, nickname, three VIP badges, sex icon, labels, fan and like counts, and the
 * member, message, red-dot, settings and day-register views. Binding code chooses which container
 * is visible and fills the fields; nothing here reads any data.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * "我的"页头部：登录后显示头像、昵称、会员标识、性别、标签、粉丝与关注数；未登录时显示登录提示。
 */
public class MineUserInfoItemViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    /**
     * mUnloginView and mLoginedView are separate containers, so showing one state means hiding the
     * other.
     */
    public View mUnloginView;
    public View mLoginedView;
    public SimpleDraweeView mHeaderBgSdv;
    public SimpleDraweeView mAuthorHeadSdv;
    public ImageView mAuthorCrownIv;
    public TextView mNickNameTv;
    /**
     * Three separate badge images, one per id; each can be shown or hidden on its own.
     */
    public ImageView mLsVipIv;
    public ImageView mZlVipIv;
    public ImageView mSpVipIv;
    public ImageView mSexIv;
    /**
     * Declared as a TextView despite its name, so binding sets text on it, not an image.
     */
    public TextView mLabelIv;
    /**
     * Held as a LinearLayout so extra labels can be added to it as children.
     */
    public LinearLayout mOtherLabelLL;
    public TextView mFansNumTv;
    public TextView mLikeNumTv;
    public ImageView mMemberIv;
    /**
     * mMsgView and mSettingView stay plain Views because callers only need clicks and visibility
     * on them.
     */
    public View mMsgView;
    public View mMsgRedPoint;
    public View mSettingView;
    public TextView mDayRegisterTv;

    public MineUserInfoItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mUnloginView = itemView.findViewById(R.id.unlogin_layout);
        mLoginedView = itemView.findViewById(R.id.logined_layout);
        mHeaderBgSdv = (SimpleDraweeView) itemView.findViewById(R.id.header_bg_sdv);
        mAuthorHeadSdv = (SimpleDraweeView) itemView.findViewById(R.id.author_head_sdv);
        mAuthorCrownIv = (ImageView) itemView.findViewById(R.id.author_crown_iv);
        mNickNameTv = (TextView) itemView.findViewById(R.id.nick_name_tv);
        mLsVipIv = (ImageView) itemView.findViewById(R.id.ls_vip_iv);
        mZlVipIv = (ImageView) itemView.findViewById(R.id.zl_vip_iv);
        mSpVipIv = (ImageView) itemView.findViewById(R.id.sp_vip_iv);
        mSexIv = (ImageView) itemView.findViewById(R.id.sex_iv);
        mLabelIv = (TextView) itemView.findViewById(R.id.label_tv);
        mOtherLabelLL = (LinearLayout) itemView.findViewById(R.id.other_label_ll);
        mFansNumTv = (TextView) itemView.findViewById(R.id.fans_num_tv);
        mLikeNumTv = (TextView) itemView.findViewById(R.id.like_num_tv);
        mMemberIv = (ImageView) itemView.findViewById(R.id.member_iv);
        mMsgView = itemView.findViewById(R.id.msg_flyt);
        // The red point is its own view, so it can be toggled without touching mMsgView.
        mMsgRedPoint = itemView.findViewById(R.id.msg_red_point);
        mSettingView = itemView.findViewById(R.id.setting_iv);
        mDayRegisterTv = (TextView) itemView.findViewById(R.id.day_register_tv);
    }
}
