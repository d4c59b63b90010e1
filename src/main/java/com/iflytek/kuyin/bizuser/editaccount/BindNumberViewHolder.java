/*
 * Caches the views of one bound-number row: the adapter writes the number type and the number into
 * two text views, shows or hides the bind/unbind button by tag, and toggles the divider by number
 * type.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.R;

public class BindNumberViewHolder extends RecyclerView.ViewHolder {
    // 绑定、解绑
    public TextView mBindOrUnbindTV;
    // 绑定号码类型
    public TextView mBindNumberTypeTV;
    // 绑定的号码
    public TextView mBindNumberContent;
    public View mBindNumberRlyt;
    public View mDividerView;
    public BindNumberViewHolder(View itemView) {
        super(itemView);
        this.mBindNumberRlyt = itemView.findViewById(R.id.edit_item_bind_number_rlyt);
        this.mBindNumberTypeTV = (TextView) itemView.findViewById(R.id.edit_item_bind_number_type);
        this.mBindNumberContent = (TextView) itemView.findViewById(R.id.bind_number_content);
        // This text is also the click target; the adapter attaches the bind action to it, not to
        // the whole row.
        this.mBindOrUnbindTV = (TextView) itemView.findViewById(R.id.btn_bind_unbind_number);
        this.mDividerView = itemView.findViewById(R.id.bind_number_divider);
    }
}
