/*
 * Caches the views of one account-info row so the adapter can set the key and content text, the
 * divider, the arrow and the row click listener on each bind without looking them up again.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.R;

/**
 * 账户信息项ViewHolder
 */
public class AccountInfoViewHolder extends RecyclerView.ViewHolder {
    // 账户信息layout
    public View mAccountInfoRlyt;
    // 账户信息类型
    public TextView mAccountInfoTypeTV;
    // 账户信息内容
    public TextView mAccountInfoContentTV;
    // 账户信息分割线
    public View mAccountInfoDividerView;
    /**
     * Arrow at the end of the row; the adapter shows it by default and makes it invisible, keeping
     * its space, for the nickname row.
     */
    public View mArrow;

    public AccountInfoViewHolder(View itemView) {
        super(itemView);
        this.mAccountInfoRlyt = itemView.findViewById(R.id.edit_item_account_info_rlyt);
        this.mAccountInfoTypeTV = (TextView) itemView.findViewById(R.id.edit_item_info_type);
        this.mAccountInfoContentTV = (TextView) itemView.findViewById(R.id.edit_item_info_content);
        this.mAccountInfoDividerView = itemView.findViewById(R.id.account_info_divider);
        this.mArrow = itemView.findViewById(R.id.right_btn_account_info);
    }
}
