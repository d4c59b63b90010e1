/*
 * Runs two network queries, one for a phone's operator-point info and one for its business (ring)
 * status, and keeps at most one of each running at a time. Each request method queues the caller's
 * listener as a weak reference. If a query of that kind is already running, it stops there;
 * otherwise it starts a RequestTask. When the response arrives, the callback clears the running
 * flag and hands the result to OptAndRingStatusManager. It then empties the queue, calling each
 * listener that is still reachable. The two query kinds share no state; each has its own flag,
 * task and listener list.
 */
package com.iflytek.business.model;

import android.text.TextUtils;

import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.q_opinfo.OptInfoRequest;
import com.iflytek.http.protocol.q_opinfo.OptInfoResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.stat.ServerInfo;
import com.iflytek.utility.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据请求集中处理类
 */
public class DataRequestHelper {

    /**
     * Created lazily by getInstance and shared by every caller, so listeners queued by different
     * screens meet in the same lists.
     */
    private static DataRequestHelper instance = null;

    /**
     * True from the moment an operator query is started until its response callback runs. While it
     * is true, requestOptInfo only queues the listener.
     */
    private boolean optInfoQuerying = false;

    /**
     * Same role as optInfoQuerying, for the business-status query.
     */
    private boolean bizStatusQuerying = false;

    /**
     * Task of the operator query in progress. The response callback sets it back to null.
     */
    private RequestTask optInfoRequest;

    private RequestTask bizStatusRequest;

    /**
     * Listeners waiting for the operator result. They are held weakly, so a queued listener that
     * is otherwise unreferenced can be collected before the response arrives. The callback then
     * skips it.
     */
    private List<WeakReference<QueryOptContracts.OptInfoListener>> optInfoListeners = new ArrayList<>();

    /**
     * Listeners waiting for the business-status result. They are kept under the same
     * weak-reference rules as optInfoListeners.
     */
    private List<WeakReference<QueryOptContracts.RingStatusListener>> bizStatusListeners = new ArrayList<>();

    /**
     * Double-checked locking: only the first calls take the class lock, and later calls return the
     * existing instance directly.
     */
    public static DataRequestHelper getInstance() {
        if (instance == null) {
            synchronized (DataRequestHelper.class) {
                if (instance == null) {
                    instance = new DataRequestHelper();
                }
            }
        }
        return instance;
    }

    private DataRequestHelper() {
    }

    /**
     * 查询运营点信息
     */
    public final void requestOptInfo(final String phone, QueryOptContracts.OptInfoListener listener) {
        // A listener that joins a running query gets that query's result, even if it passed a
        // different phone number. Its own phone is only logged.
        if (optInfoQuerying) {
            LogUtils.log("DataRequestHelper", "requestOptInfo: 正在查询" + phone + "运营点信息...");
            if (listener != null) {
                LogUtils.log("DataRequestHelper", "list:" + optInfoListeners + "00who: " + listener.getClass().getSimpleName());
                // No duplicate check: queuing the same listener twice adds two references, so it
                // is called twice for one response.
                optInfoListeners.add(new WeakReference<>(listener));
            }
            return;
        }
        if (listener != null) {
            LogUtils.log("DataRequestHelper", "11who: " + listener.getClass().getSimpleName());
            optInfoListeners.add(new WeakReference<>(listener));
        }
        if (optInfoRequest != null) {
            optInfoRequest.cancel();
        }
        // The flag is set before the task starts, so calls made before the response arrives join
        // this query instead of starting another.
        optInfoQuerying = true;
        LogUtils.log("DataRequestHelper", "开始查询用户 " + phone + " 的运营点信息..." + optInfoListeners.size());
        OptInfoRequest request = new OptInfoRequest(phone, "0");
        optInfoRequest = new RequestTask(request, new ProtocolCallbacks.ResponseListener() {
            @Override
            public final void onVolleyResponse(BaseResult result, int state, boolean networkError, ServerInfo serverInfo) {
                // The flag is cleared before listeners are called, so the next requestOptInfo call
                // starts a new query rather than waiting on this finished one.
                optInfoRequest = null;
                optInfoQuerying = false;
                // Success needs all of these: a non-null, successful OptInfoResult, a non-empty
                // mPhoneNum, and mPhoneNum equal to the queried phone. For example, querying
                // number A and receiving a result for number B takes the failure branch.
                if (result != null && result.requestSuccess() && result instanceof OptInfoResult && !TextUtils.isEmpty(((OptInfoResult) result).mPhoneNum) && ((OptInfoResult) result).mPhoneNum.equals(phone)) {
                    // Passing true lets the manager also store the result text under the result's
                    // phone number.
                    OptAndRingStatusManager.getInstance().saveOptInfo(phone, (OptInfoResult) result, true);

                    LogUtils.log("DataRequestHelper", "list:" + optInfoListeners + "查询运营点信息成功" + optInfoListeners.size());
                    if (!optInfoListeners.isEmpty()) {
                        for (Iterator<WeakReference<QueryOptContracts.OptInfoListener>> iterator = optInfoListeners.iterator();
                             iterator.hasNext(); ) {
                            final WeakReference<QueryOptContracts.OptInfoListener> weakReference = iterator.next();
                            // Each entry is removed before its listener is called, so every queued
                            // listener is called at most once per response. The list is empty
                            // afterwards.
                            iterator.remove();
                            if (weakReference != null) {
                                final QueryOptContracts.OptInfoListener l = weakReference.get();
                                if (l != null) {
                                    l.onQueryOptInfoSuccess(((OptInfoResult) result).mOptNode, phone);
                                } else {
                                    LogUtils.log("DataRequestHelper", "弱引用为空了...");
                                }
                            } else {
                                LogUtils.log("DataRequestHelper", "onVolleyResponse: 弱引用没了");
                            }
                        }
                    }
                } else {

                    LogUtils.log("DataRequestHelper", "list:" + optInfoListeners + "查询运营点失败" + optInfoListeners.size());
                    // On failure the manager's cached operator info is replaced by null, and the
                    // stored entry for this phone is removed.
                    OptAndRingStatusManager.getInstance().saveOptInfo(phone, null, false);

                    if (!optInfoListeners.isEmpty()) {
                        for (Iterator<WeakReference<QueryOptContracts.OptInfoListener>> iterator = optInfoListeners.iterator();
                             iterator.hasNext(); ) {
                            final WeakReference<QueryOptContracts.OptInfoListener> weakReference = iterator.next();
                            iterator.remove();
                            if (weakReference != null) {
                                final QueryOptContracts.OptInfoListener l = weakReference.get();
                                if (l != null) {
                                    // networkError comes straight from the response callback, so
                                    // listeners can tell a network failure from other failures.
                                    l.onQueryOptInfoFailed(networkError);
                                }
                            }
                        }
                    }
                }
            }
        }).execute(null);
    }

    /**
     * 查询用户业务状态
     */
    public final void requestBizStatus(final String phone, QueryOptContracts.RingStatusListener listener) {
        // A listener that joins a running status query gets its result regardless of the phone it
        // passed.
        if (bizStatusQuerying) {
            LogUtils.log("DataRequestHelper", "requestBizStatus: 正在查询" + phone + "业务状态...");
            if (listener != null) {
                bizStatusListeners.add(new WeakReference<>(listener));
            }
            return;
        }
        if (listener != null) {
            bizStatusListeners.add(new WeakReference<>(listener));
        }
        // Any previous task is cancelled before a new one replaces it.
        if (bizStatusRequest != null) {
            bizStatusRequest.cancel();
        }
        bizStatusQuerying = true;
        LogUtils.log("DataRequestHelper", "requestBizStatus: 开始查询用户" + phone + "的业务状态...");
        QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(phone, "3");
        bizStatusRequest = new RequestTask(request, new ProtocolCallbacks.ResponseListener() {
            @Override
            public final void onVolleyResponse(BaseResult result, int state, boolean networkError, ServerInfo serverInfo) {
                // Both are cleared first, so a new status query can start as soon as this response
                // has arrived.
                bizStatusQuerying = false;
                bizStatusRequest = null;
                // Unlike the operator query, the result's phone is not compared. Any successful
                // QueryUserRingStatusResultV5 is saved and tagged with the queried phone.
                if (result != null && result.requestSuccess() && result instanceof QueryUserRingStatusResultV5) {
                    OptAndRingStatusManager.getInstance().saveRingStatus(phone, (QueryUserRingStatusResultV5) result);
                    if (!bizStatusListeners.isEmpty()) {
                        for (Iterator<WeakReference<QueryOptContracts.RingStatusListener>> iterator = bizStatusListeners.iterator();
                             iterator.hasNext(); ) {
                            final WeakReference<QueryOptContracts.RingStatusListener> weakReference = iterator.next();
                            // Each entry is removed before use, so each queued listener is
                            // notified once and the list ends up empty.
                            iterator.remove();
                            if (weakReference != null) {
                                final QueryOptContracts.RingStatusListener l = weakReference.get();
                                if (l != null) {
                                    l.onUserRingStatus((QueryUserRingStatusResultV5) result);
                                }
                            }
                        }
                    }
                } else {
                    // Every non-success case, including a null result or a result of the wrong
                    // type, reaches onNetworkError. The networkError flag passed along may be
                    // false.
                    if (!bizStatusListeners.isEmpty()) {
                        for (Iterator<WeakReference<QueryOptContracts.RingStatusListener>> iterator = bizStatusListeners.iterator();
                             iterator.hasNext(); ) {
                            final WeakReference<QueryOptContracts.RingStatusListener> weakReference = iterator.next();
                            iterator.remove();
                            if (weakReference != null) {
                                final QueryOptContracts.RingStatusListener l = weakReference.get();
                                if (l != null) {
                                    l.onNetworkError(networkError);
                                }
                            }
                        }
                    }
                }
            }
        }).execute(null);
    }

}
