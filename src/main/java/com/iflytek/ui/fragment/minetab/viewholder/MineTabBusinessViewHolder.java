/*
 * Holds the views of the mine tab's four-entry business row: for each of show, make, loved rings
 * and downloads there is a count text, a "new" badge and a container layout, all looked up once by
 * id in the constructor. The second group of fields are aliases pointing at the same view objects,
 * so writing through either name changes the same widget. The show entry's badge has no alias.
 */
package com.iflytek.ui.fragment.minetab.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class MineTabBusinessViewHolder extends RecyclerView.ViewHolder {

    public TextView showCountView;
    public TextView makeCountView;
    public TextView myLoveCountView;
    public TextView myDownloadCountView;
    public View showNewBadge;
    public View makeNewBadge;
    public View loveNewBadge;
    public View downloadNewBadge;
    public View showLayout;
    public View makeLayout;
    public View myLoveLayout;
    public View myDownloadLayout;
    // The same views under the adapter's names: bought (call shows set), users (rings loved),
    // downloads and user works (works made).
    public TextView buyCountText;
    public TextView userCountText;
    public TextView downloadCountText;
    public TextView userWorkCountText;
    public View userBadge;
    public View downloadBadge;
    public View userWorkBadge;
    public View buyEntry;
    public View userEntry;
    public View downloadEntry;
    public View userWorkEntry;

    public MineTabBusinessViewHolder(View itemView) {
        super(itemView);
        showCountView = (TextView) itemView.findViewById(R.id.show_count);
        makeCountView = (TextView) itemView.findViewById(R.id.make_count);
        myLoveCountView = (TextView) itemView.findViewById(R.id.mylove_ring_count);
        myDownloadCountView = (TextView) itemView.findViewById(R.id.mydownload_count);

        makeNewBadge = itemView.findViewById(R.id.make_new);
        loveNewBadge = itemView.findViewById(R.id.love_new);
        downloadNewBadge = itemView.findViewById(R.id.download_new);
        showNewBadge = itemView.findViewById(R.id.show_new);

        showLayout = itemView.findViewById(R.id.show_layout);
        makeLayout = itemView.findViewById(R.id.make_layout);
        myLoveLayout = itemView.findViewById(R.id.mylove_ring_layout);
        myDownloadLayout = itemView.findViewById(R.id.mydownload_layout);

        // Aliases are copied after the lookups, so each holds exactly what findViewById returned,
        // including null when an id is absent from the inflated layout.
        buyCountText = showCountView;
        userCountText = myLoveCountView;
        downloadCountText = myDownloadCountView;
        userWorkCountText = makeCountView;
        userBadge = loveNewBadge;
        downloadBadge = downloadNewBadge;
        userWorkBadge = makeNewBadge;
        buyEntry = showLayout;
        userEntry = myLoveLayout;
        downloadEntry = myDownloadLayout;
        userWorkEntry = makeLayout;
    }

}
