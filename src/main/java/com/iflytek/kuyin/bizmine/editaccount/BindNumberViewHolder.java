package com.iflytek.kuyin.bizmine.editaccount;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 绑定手机号码 ViewHolder
 */

public class BindNumberViewHolder extends RecyclerView.ViewHolder {

    /**
     * 绑定号码布局
     */
    public View bindNumberLayout;
    /**
     * 绑定号码提醒简介
     */
    public TextView typeView;
    /**
     * 绑定的号码内容
     */
    public TextView contentView;
    /**
     * 绑定按钮
     */
    public TextView bindButton;
    /**
     * 分隔线
     */
    public View dividerView;

    /**
     * 创建ViewHolder
     *
     * @param itemView
     */
    public BindNumberViewHolder(View itemView) {
        super(itemView);
        // All five views are resolved once here. The adapter shows or hides bindButton for each
        // item, so these ids must exist in the bind-number layout.
        bindNumberLayout = itemView.findViewById(R.id.edit_item_bind_number_rlyt);
        typeView = itemView.findViewById(R.id.edit_item_bind_number_type);
        contentView = itemView.findViewById(R.id.bind_number_content);
        bindButton = itemView.findViewById(R.id.btn_bind_unbind_number);
        dividerView = itemView.findViewById(R.id.bind_number_divider);
    }
}
