package com.iflytek.ui.fragment.recommend;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * The recommend tab's "guess you like" rings: loads them through {@link RecommendRingManager}
 * (0 the first batch, 1 the next batch) and hands each batch to the page.
 */
public final class RecommendPresenter implements RecommendRingManager.RecommendListener {

    /** Told each batch of rings; failed is true when the request failed. */
    public interface PresenterCallback {
        void onRingListLoaded(int requestCode, ArrayList<RingResItem> data, boolean failed);
    }

    private final PresenterCallback mCallback;
    private final RecommendRingManager mRingManager;

    public RecommendPresenter(PresenterCallback callback) {
        mCallback = callback;
        mRingManager = new RecommendRingManager(this);
    }

    /** 0 loads the first batch (from today's cache when there is one), 1 the next batch. */
    public void loadRingList(int requestCode) {
        mRingManager.loadRecommendRings(requestCode);
    }

    /** Asks the server for a fresh list. */
    public void refresh() {
        mRingManager.refreshRings();
    }

    public void cancel() {
        mRingManager.cancelRequests();
    }

    @Override
    public void onRingsLoaded(int status, ArrayList<RingResItem> rings, boolean isError) {
        if (mCallback != null) {
            mCallback.onRingListLoaded(status, rings, isError);
        }
    }
}
