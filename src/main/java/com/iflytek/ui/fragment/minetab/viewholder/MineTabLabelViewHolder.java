/*
 * Holds the one TextView (label_tv) of a mine-tab label row, looked up once when the holder is
 * created.
 */
package com.iflytek.ui.fragment.minetab.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class MineTabLabelViewHolder extends RecyclerView.ViewHolder {

    public TextView labelText;

    public MineTabLabelViewHolder(View itemView) {
        super(itemView);
        labelText = (TextView) itemView.findViewById(R.id.label_tv);
    }
}
