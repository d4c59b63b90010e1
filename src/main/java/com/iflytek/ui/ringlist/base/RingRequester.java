package com.iflytek.ui.ringlist.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Loads the rings of a ring list page by page for {@code RingListConfirmFragment}, and tells its
 * result listener each page.
 */
public interface RingRequester {

    /** The list's arguments (e.g. "user_id"); given again when they change. */
    void setArgument(Context context, Bundle args);

    void setResultListener(RingResultListener listener);

    void setRefreshListener(RingRefreshListener listener);

    /** Loads the list again from its first page. */
    void requestFirstPage();

    /** Loads the page after the last one loaded. */
    void requestNextPage();

    boolean hasMorePage();

    /** The list page came into view. */
    void notifyVisible();
}
