package com.iflytek.ui.fragment.minetab.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * The "my show" row: the help entry of its title, and one block each for the incoming-call show
 * of this phone and the outgoing show of the account (poster, title, description, set/change).
 * Both blocks use the same ids, which the click handler tells apart by the block.
 */
public class MyShowViewHolder extends RecyclerView.ViewHolder {

    public View rootLayout;
    public View entryLayout;
    public TextView inCallTitleText;
    public TextView inCallDescText;
    public ImageView inCallImage;
    public TextView inCallActionText;
    public TextView outCallTitleText;
    public TextView outCallDescText;
    public ImageView outCallImage;
    public TextView outCallActionText;

    public MyShowViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView;
        entryLayout = itemView.findViewById(R.id.mine_show_title_help);

        View inCall = itemView.findViewById(R.id.in_call_show_layout);
        inCallTitleText = (TextView) inCall.findViewById(R.id.mv_title);
        inCallDescText = (TextView) inCall.findViewById(R.id.mv_desc);
        inCallImage = (ImageView) inCall.findViewById(R.id.mv_thumbnail_sdv);
        inCallActionText = (TextView) inCall.findViewById(R.id.change_mv);

        View outCall = itemView.findViewById(R.id.out_call_show_layout);
        outCallTitleText = (TextView) outCall.findViewById(R.id.mv_title);
        outCallDescText = (TextView) outCall.findViewById(R.id.mv_desc);
        outCallImage = (ImageView) outCall.findViewById(R.id.mv_thumbnail_sdv);
        outCallActionText = (TextView) outCall.findViewById(R.id.change_mv);
    }
}
