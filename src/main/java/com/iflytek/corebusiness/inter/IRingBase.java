/*
 * Lists the ring base module's operations. mergeUserRights and getRingTag report by their return
 * value whether the work finishes later through a listener; a caller that gets false gets no
 * callback and must carry on itself.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.inter.ringbase.OnSetRingResultOptListener;
import com.iflytek.corebusiness.inter.ringbase.SetLocalRingResultListener;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.view.BaseActivity;

import java.util.List;

/**
 * 铃声基础模块对外提供的能力：设置铃声、彩铃标签、权益合并、铃声操作弹框
 */
public interface IRingBase {

    void clearRingOrderStatus();

    /**
     * 合并两份用户权益；需要异步合并时返回true并在完成后回调，否则返回false
     */
    boolean mergeUserRights(String oldRights, String newRights, OnMergeUserRightsListener listener);

    /**
     * 为铃声列表查询彩铃标签；需要异步查询时返回true并在完成后回调，否则返回false
     */
    boolean getRingTag(List<RingResItem> datas, int sceneFrom, OnGetRingTagCompleteListener listener);

    void goVideoCRPage(Context context, String title, String fullUrl);

    /**
     * Sets a ring by id and level; unlike setRingTone, no listener receives the result.
     */
    void setLocalRing(Context context, int from, String token, String ringId, String level,
                      boolean showSetRingDialog);

    void setRingTone(Context context, String ringId, String ringLevel, boolean showSetRingDialog,
                     SetLocalRingResultListener listener, OnSetRingResultOptListener optListener);

    boolean needSetRingByPlugin(Context context);

    void syncSetRingHistory(String format, int type);

    void showOptRingDialog(BaseActivity activity, RingResItem ringResItem);

    /**
     * Receives the merged rights string when mergeUserRights returned true.
     */
    interface OnMergeUserRightsListener {
        void onMergeUserRights(String rights);
    }

    /**
     * Called when tags are ready, if getRingTag returned true.
     */
    interface OnGetRingTagCompleteListener {
        void onRingTagCallback();
    }
}
