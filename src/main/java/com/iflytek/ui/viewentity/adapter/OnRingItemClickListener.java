package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Taps on a row of a ring list ({@link RecomRingAdapter}): index is the row's place in the list,
 * item its ring.
 */
public interface OnRingItemClickListener {

    /** The play button. */
    void onClickPlay(int index, RingResItem item);

    /** The row itself: opens or closes its menu. */
    void onClickOpen(int index, RingResItem item);

    void onClickSetColorRing(int index, RingResItem item);

    /** Download to set as ringtone. */
    void onClickDownload(int index, RingResItem item);

    /** Download only, to keep the file. */
    void onClickOnlyDownload(int index, RingResItem item);

    void onClickShare(int index, RingResItem item);

    void onClickComment(int index, RingResItem item);

    /** Pause or go on with the running download. */
    void onClickDownloadCtrl(int index, RingResItem item);

    /** Remove the ring from the user's own list. */
    void onClickDelete(int index, RingResItem item);
}
