/*
 * Declares the two roles of the ring-management screen: a view that shows loading, messages and
 * the ring list, and a model that caches a ring-library query result, returns its item list and
 * drops one entry by crno.
 */
package com.iflytek.ui.fragment.crmanager;

import android.content.Context;

import com.iflytek.http.protocol.q_rlib.QRingLibResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.mvp.PresenterEvents;

import java.util.List;

/**
 * 我的铃声管理 Contract
 */
public final class CRManagerContract {

    public interface CRManagerView extends PresenterEvents.Callback {

        Context getContext();

        void setLoading(boolean loading);

        void showMessage(boolean shouldShow, String content, boolean confirmVis, int imageId);

        void showRingList(List<RingResItem> ringList);

        void refreshRingList();
    }

    public interface CRManagerModel {

        void cacheRingLibResult(QRingLibResult bizResult);

        List<RingResItem> getRingResList();

        void removeCr(String crno);
    }
}
