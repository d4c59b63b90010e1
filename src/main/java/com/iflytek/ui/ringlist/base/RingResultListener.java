package com.iflytek.ui.ringlist.base;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.List;

/** Told each page a {@link RingRequester} loaded. */
public interface RingResultListener {

    /**
     * @param result the whole list loaded so far (the same list object while pages are added)
     * @param isReset true for a first page: the list starts again
     * @param resultStatus the server's answer, null when the request failed
     * @param reqTag 0 for the list requests
     */
    void onResultLoaded(List<RingResItem> result, boolean isReset, BasePageResult resultStatus, int reqTag);
}
