package com.iflytek.ui.ringlist.base;

/** Asked by a {@link RingRequester} to load the list again for the user now signed in. */
public interface RingRefreshListener {

    /** Takes the signed-in user into the list's arguments; with {@code isRefresh} reloads at once. */
    void refreshForUser(boolean isRefresh);
}
