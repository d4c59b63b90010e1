/*
 * Holds the views of an ordinary mine-tab row: the row layout, divider, icon, title, subtitle,
 * title tip, a "new" text and a label text, each found once by id in the constructor.
 */
package com.iflytek.ui.fragment.minetab.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class MineTabNormalViewHolder extends RecyclerView.ViewHolder {

    public View callshowLayout;
    public View listDivider;
    public ImageView iconView;
    public TextView labelText;
    public TextView newText;
    public TextView titleText;
    public TextView subTitleText;
    public TextView titleTipText;
    // The same views under the adapter's names.
    public View itemLayout;
    public TextView subtitleText;
    public TextView newMark;
    public TextView tipText;
    public TextView badgeText;

    public MineTabNormalViewHolder(View itemView) {
        super(itemView);
        callshowLayout = itemView.findViewById(R.id.callshow_layout);
        listDivider = itemView.findViewById(R.id.list_divider);
        iconView = (ImageView) itemView.findViewById(R.id.icon_callshow);
        labelText = (TextView) itemView.findViewById(R.id.label_tv);
        newText = (TextView) itemView.findViewById(R.id.new_tv);
        titleText = (TextView) itemView.findViewById(R.id.callshow_title);
        subTitleText = (TextView) itemView.findViewById(R.id.sub_title_tv);
        titleTipText = (TextView) itemView.findViewById(R.id.title_tip_tv);

        // The aliases share objects with the first group: badgeText is the label_tv view rather
        // than a separate badge, newMark is new_tv, and the icon and divider have no alias.
        itemLayout = callshowLayout;
        subtitleText = subTitleText;
        newMark = newText;
        tipText = titleTipText;
        badgeText = labelText;
    }
}
