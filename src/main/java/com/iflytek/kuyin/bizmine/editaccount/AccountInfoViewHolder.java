package com.iflytek.kuyin.bizmine.editaccount;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 个人资料 信息ViewHolder
 */

public class AccountInfoViewHolder extends RecyclerView.ViewHolder {

    /**
     * 用户昵称、签名、性别布局
     */
    public View accountInfoLayout;
    /**
     * 简介
     */
    public TextView typeView;
    /**
     * 内容
     */
    public TextView contentView;
    /**
     * 分隔线
     */
    public View dividerView;

    /**
     * 创建ViewHolder
     *
     * @param itemView
     */
    public AccountInfoViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once per holder so recycled rows reuse them. An id missing from the
        // inflated layout leaves its field null.
        accountInfoLayout = itemView.findViewById(R.id.edit_item_account_info_rlyt);
        typeView = itemView.findViewById(R.id.edit_item_info_type);
        contentView = itemView.findViewById(R.id.edit_item_info_content);
        dividerView = itemView.findViewById(R.id.account_info_divider);
    }
}
