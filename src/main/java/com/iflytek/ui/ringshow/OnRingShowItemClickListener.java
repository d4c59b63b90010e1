package com.iflytek.ui.ringshow;

/**
 * Taps in a list of ring shows: the publisher's head (open the user's page) or the row (open the
 * ring show). The position is the row's index in the list the adapter shows.
 */
public interface OnRingShowItemClickListener
{
    void onUserClick(int position);

    void onRingShowClick(int position);
}
