/*
 * Row holder that shows one label string. getItemView exposes the row's root view so the adapter
 * can attach its own click handling.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvdiy.R;

public class Labelitem extends RecyclerView.ViewHolder {
    public static final int LAYOUT_ID = R.layout.biz_mvdiy_label_item;
    public TextView mLabelTv;

    public Labelitem(View itemView) {
        super(itemView);
        mLabelTv = itemView.findViewById(R.id.label_tv);
    }


    public View getItemView() {
        return itemView;
    }

    public void refreshView(String label) {
        mLabelTv.setText(label);

    }
}
