package com.iflytek.ui.ringlist.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.ringlist.RingListConfirmFragment;

/**
 * Switches a ring list page between its list, empty and error views, and picks the icon shown
 * after each ring's title.
 */
public interface RingViewSwitcher {

    /** Finds its views in the page's view tree. */
    void initView(Context context, View viewTree);

    void setArgument(Bundle args);

    void setRequester(RingRequester requester);

    /** The icon flags appended to the ring's title in the list. */
    int getAppendIconKey(RingResItem ringResItem);

    /** A page answered; {@code refresh} is whether the list holds rings now. */
    void switchViewOnResponse(boolean refresh, BasePageResult basePageResult, int seq,
            RingListConfirmFragment component);

    /** Event 1: the sign-in state was (re)checked; event 3: loading started. */
    void switchViewOnEvent(int type, RingListConfirmFragment component);
}
