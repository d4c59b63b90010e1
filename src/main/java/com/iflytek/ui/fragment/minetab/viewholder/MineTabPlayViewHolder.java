/*
 * Holds the views of the mine-tab row built from cur_colorring_layout: a divider, a set action
 * text, a PlayButton, a caller text and a marquee name text, each looked up once by id in the
 * constructor.
 */
package com.iflytek.ui.fragment.minetab.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.ringdiyclient.R;

public class MineTabPlayViewHolder extends RecyclerView.ViewHolder {

    public View listDivider;
    public View curColorringLayout;
    public TextView setColorringText;
    public PlayButton playButton;
    public TextView curCallerText;
    public AlwaysMarqueeTextView curColoringNameText;
    // The same views under the adapter's names.
    public View itemLayout;
    public View dividerView;
    public TextView titleText;
    public TextView actionText;
    public AlwaysMarqueeTextView subtitleText;

    public MineTabPlayViewHolder(View itemView) {
        super(itemView);
        listDivider = itemView.findViewById(R.id.list_divider);
        curColorringLayout = itemView.findViewById(R.id.cur_colorring_layout);
        setColorringText = (TextView) itemView.findViewById(R.id.set_colorring);
        playButton = (PlayButton) itemView.findViewById(R.id.play_colorring);
        curCallerText = (TextView) itemView.findViewById(R.id.cur_caller);
        curColoringNameText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.cur_coloring_name);

        // Aliases reuse the same objects: titleText is the cur_caller view and subtitleText the
        // marquee name view; playButton has no alias, so it is reached only by its own name.
        itemLayout = curColorringLayout;
        dividerView = listDivider;
        titleText = curCallerText;
        actionText = setColorringText;
        subtitleText = curColoringNameText;
    }
}
