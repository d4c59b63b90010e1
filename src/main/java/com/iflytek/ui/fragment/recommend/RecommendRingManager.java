/*
 * Serves a recommended-ring list to one listener, five rings per call, from a RecmResResult held
 * in memory and saved through CacheForEverHelper. Requests send the app-wide localRecmIds in
 * slices of 20 when that list has entries, and otherwise the uid, a page number and the recm
 * token. Responses are sorted by request type: 306 replaces the result and reports status 0, 318
 * replaces it and reports status 1, and 307 merges the next page in silently. The loading flag
 * stops requests from overlapping, and pageIndex grows on each successful response.
 */
package com.iflytek.ui.fragment.recommend;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolBase;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryrecm.RecmJsonProtocol;
import com.iflytek.http.protocol.queryrecm.RecmParamsProtocol;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.common.util.CollectionUtils;

import java.util.ArrayList;

public final class RecommendRingManager implements ProtocolCallbacks.ResponseListener {
    /**
     * Package-private so the fragment's cache-restoring runnable can set it directly.
     */
    RecmResResult recmResResult;
    private RequestTask initialRequest;
    private RequestTask moreRequest;
    /**
     * The next 20-id slice of localRecmIds to request. A fresh local-id load resets it to 0, and
     * each successful response increments it.
     */
    private int pageIndex;
    private RecommendListener listener;
    /**
     * True while a request started here is in flight. Each response branch and cancelRequests
     * clear it.
     */
    private boolean loading;
    private boolean useCache = true;
    /**
     * Set once every local-id slice has been sent. After that, next-page requests go out with null
     * ids.
     */
    private boolean localExhausted = false;

    public RecommendRingManager(RecommendListener listener) {
        this.listener = listener;
    }

    /**
     * i is 0 for the first display and 1 for a "change" request. Cached rings are reused only when
     * the held result's response time matches today's date.
     */
    public final void loadRecommendRings(int i) {
        String nowDate = DateUtil.nowDate();
        if (i == 0) {
            if (useCache && recmResResult != null && !recmResResult.isEmpty() && StringUtils.isSameOrBothEmpty(nowDate, recmResResult.getResponseTime())) {
                // After five cached rings are delivered, the next page is prefetched so later
                // calls keep data to show.
                notifyComplete(i, recmResResult.getNextRingList(5), false);
                loadNextPage();
            } else if (!loading) {
                String uid = "0";
                ConfigInfo configinfo = SdkManager.getInstance().getConfigInfo();
                if (configinfo != null && configinfo.isLogin()) {
                    uid = configinfo.getUid();
                }
                ProtocolBase protocol;
                if (CollectionUtils.isNotEmpty(MyApplication.getInstance().localRecmIds)) {
                    LogUtils.log("\u731c\u4f60\u559c\u6b22", "\u6709\u672c\u5730\u6570\u636e");
                    ArrayList<String> ids;
                    // At most the first 20 local ids are sent. A longer list is copied into a new
                    // list, and a shorter one is passed as the app's own list.
                    if (MyApplication.getInstance().localRecmIds.size() > 20) {
                        ids = new ArrayList<>();
                        ids.addAll(MyApplication.getInstance().localRecmIds.subList(0, 20));
                    } else {
                        ids = MyApplication.getInstance().localRecmIds;
                    }
                    RecmJsonProtocol jsonProtocol = new RecmJsonProtocol(0, ids);
                    pageIndex = 0;
                    localExhausted = false;
                    protocol = jsonProtocol;
                } else {
                    LogUtils.log("\u731c\u4f60\u559c\u6b22", "\u6ca1\u6709\u672c\u5730\u6570\u636e");
                    protocol = new RecmParamsProtocol(uid, 0, "0");
                }
                // The task is kept so cancelRequests can stop it.
                initialRequest = new RequestTask(protocol, this).start(null);
                loading = true;
            }
        } else if (i == 1) {
            // For a change request, any held result from today is reused, even an empty one. A
            // null result, for example after a failed refresh, forces refreshRings.
            if (recmResResult != null && StringUtils.isSameOrBothEmpty(nowDate, recmResResult.getResponseTime())) {
                notifyComplete(i, recmResResult.getNextRingList(5), false);
                loadNextPage();
            } else {
                refreshRings();
            }
        }
    }

    public final void refreshRings() {
        if (!loading) {
            loading = true;
            String uid = "0";
            ConfigInfo configinfo = SdkManager.getInstance().getConfigInfo();
            if (configinfo != null && configinfo.isLogin()) {
                uid = configinfo.getUid();
            }
            ProtocolBase protocol;
            if (CollectionUtils.isNotEmpty(MyApplication.getInstance().localRecmIds)) {
                LogUtils.log("\u731c\u4f60\u559c\u6b22", "\u6709\u672c\u5730\u6570\u636e");
                ArrayList<String> ids;
                if (MyApplication.getInstance().localRecmIds.size() > 20) {
                    ids = new ArrayList<>();
                    ids.addAll(MyApplication.getInstance().localRecmIds.subList(0, 20));
                } else {
                    ids = MyApplication.getInstance().localRecmIds;
                }
                protocol = new RecmJsonProtocol(0, ids);
                pageIndex = 0;
                localExhausted = false;
            } else {
                LogUtils.log("\u731c\u4f60\u559c\u6b22", "\u6ca1\u6709\u672c\u5730\u6570\u636e");
                protocol = new RecmParamsProtocol(uid, 0, "0");
            }
            // Type 318 sends the response to the branch that replaces the result and reports
            // status 1.
            protocol.setRequestType(318);
            initialRequest = new RequestTask(protocol, this).start(null);
        }
    }

    // Local ids are requested in pages of 20.
    private void loadNextPage() {
        int page = 0;
        // Checks whether local ids remain past the current slice start. For example, with 45 ids,
        // pageIndex 2 gives 45 > 41, which is true, and pageIndex 3 gives 45 > 61, which is false.
        boolean flag = CollectionUtils.isNotEmpty(MyApplication.getInstance().localRecmIds) && MyApplication.getInstance().localRecmIds.size() > pageIndex * 20 + 1;
        // recmResResult is read here, so callers must hold a non-null result. Both call sites in
        // loadRecommendRings check this first.
        if (recmResResult.needRequestMore(5, flag) && !loading) {
            loading = true;
            String recm = recmResResult == null ? "0" : recmResResult.recm;
            String uid = "0";
            ConfigInfo configinfo = SdkManager.getInstance().getConfigInfo();
            if (configinfo != null && configinfo.isLogin()) {
                uid = configinfo.getUid();
            }
            ProtocolBase protocol;
            if (CollectionUtils.isNotEmpty(MyApplication.getInstance().localRecmIds)) {
                LogUtils.log("\u731c\u4f60\u559c\u6b22", "\u6709\u672c\u5730\u6570\u636e");
                ArrayList<String> ids;
                // This takes slice pageIndex of the local ids. With 45 ids, pageIndex 2 sends
                // subList(40, 45), which is 5 ids. At pageIndex 3, the exhausted flag is set,
                // pageIndex goes back to 0 and the request goes out with null ids.
                if (!localExhausted && MyApplication.getInstance().localRecmIds.size() > pageIndex * 20) {
                    ids = new ArrayList<>();
                    if (MyApplication.getInstance().localRecmIds.size() >= (pageIndex + 1) * 20) {
                        ids.addAll(MyApplication.getInstance().localRecmIds.subList(pageIndex * 20, (pageIndex + 1) * 20));
                    } else {
                        ids.addAll(MyApplication.getInstance().localRecmIds.subList(pageIndex * 20, MyApplication.getInstance().localRecmIds.size()));
                    }
                    page = pageIndex;
                } else if (!localExhausted) {
                    localExhausted = true;
                    pageIndex = 0;
                    ids = null;
                } else {
                    // After the local ids run out, the page number keeps climbing with each
                    // successful response, and ids stay null.
                    page = pageIndex;
                    ids = null;
                }
                protocol = new RecmJsonProtocol(page, ids);
            } else {
                // Without local ids, paging follows the server: it asks for the held result's page
                // plus one and passes its recm token.
                int resultPageIndex = recmResResult.getPageIndex();
                protocol = new RecmParamsProtocol(uid, resultPageIndex + 1, recm);
            }
            // Type 307 makes the response merge into the held result instead of replacing it.
            protocol.setRequestType(307);
            moreRequest = new RequestTask(protocol, this).start(null);
        }
    }

    /**
     * One statistics event is sent for each delivered ring before the listener runs. Without a
     * listener, only a log line is written.
     */
    private void notifyComplete(int i, ArrayList<RingResItem> rings, boolean isError) {
        if (CollectionUtils.isNotEmpty(rings)) {
            for (RingResItem ringresitem : rings) {
                StatHelper.getInstance().onStatEvent("\u9996\u9875|\u731c\u4f60\u559c\u6b22", null, "\u731c\u4f60\u559c\u6b22\u6362\u4e00\u6362", null, ringresitem.getId(), NewStat.OBJTYPE_RING, "33", 0, null);
            }
        }
        if (listener != null) {
            listener.onRingsLoaded(i, rings, isError);
        } else {
            LogUtils.log("RecommendRingManager", "notifyComplete: \u83b7\u53d6\u6570\u636e\u5b8c\u6210getResStatus\uff1a" + i);
        }
    }

    @Override
    public final void onVolleyResponse(BaseResult result, int requestType, boolean isError, ServerInfo serverInfo) {
        switch (requestType) {
            case 306: {
                RecmResResult recmResult = (RecmResResult) result;
                loading = false;
                // A response counts as success only if there is no error, the result is non-null,
                // the request did not fail and pwks is non-empty.
                if (!isError && recmResult != null && !recmResult.requestFailed() && recmResult.pwks != null && !recmResult.pwks.isEmpty()) {
                    recmResResult = recmResult;
                    pageIndex++;
                    CacheForEverHelper.saveRecmRes(recmResult);
                    notifyComplete(0, recmResult.getNextRingList(5), false);
                    // Elapsed time is reported only when a start time was recorded. The
                    // cache-restoring runnable zeroes it when cached rings are already shown.
                    if (MyApplication.getInstance().recmStartTime > 0L) {
                        long elapsed = System.currentTimeMillis() - MyApplication.getInstance().recmStartTime;
                        StatHelper.getInstance().onStatEvent("\u9996\u9875|\u731c\u4f60\u559c\u6b22", null, "\u731c\u4f60\u559c\u6b22\u8017\u65f6", null, String.valueOf(elapsed), null, "66", 0, null);
                    }
                    break;
                }
                // The failure event depends on whether a non-empty earlier result is still held.
                // The listener then gets null rings with the error flag.
                if (recmResResult != null && !recmResResult.isEmpty()) {
                    EventLogger.onLoadFailed(MyApplication.getInstance().getApplicationContext(), getClass().getSimpleName());
                } else {
                    EventLogger.onEmptyPageError(MyApplication.getInstance().getApplicationContext(), getClass().getSimpleName());
                }
                notifyComplete(0, null, isError);
                break;
            }
            case 307: {
                RecmResResult recmResult = (RecmResResult) result;
                loading = false;
                if (!isError && recmResult != null && !recmResult.requestFailed() && recmResult.pwks != null && !recmResult.pwks.isEmpty()) {
                    // Successful extra pages are stored without calling the listener. Their rings
                    // appear on a later getNextRingList call.
                    pageIndex++;
                    if (recmResResult == null) {
                        recmResResult = recmResult;
                        break;
                    }
                    recmResResult.merge(recmResult);
                    break;
                }
                // A successful response with no rings is dropped without any event. Only errors or
                // failed requests log a load-more failure.
                if (!isError && recmResult != null && !recmResult.requestFailed()) {
                    break;
                }
                EventLogger.onLoadMoreFailed(MyApplication.getInstance().getApplicationContext(), getClass().getSimpleName());
                break;
            }
            case 318: {
                RecmResResult recmResult = (RecmResResult) result;
                loading = false;
                if (!isError && recmResult != null && !recmResult.requestFailed() && recmResult.pwks != null && !recmResult.pwks.isEmpty()) {
                    recmResResult = recmResult;
                    pageIndex++;
                    notifyComplete(1, recmResult.getNextRingList(5), false);
                    CacheForEverHelper.saveRecmRes(recmResult);
                    break;
                }
                EventLogger.onLoadFailed(MyApplication.getInstance().getApplicationContext(), getClass().getSimpleName());
                // Clearing the result means the next change request, which requires a non-null
                // result, triggers a fresh refresh.
                recmResResult = null;
                notifyComplete(1, null, isError);
                break;
            }
            default:
                break;
        }
    }

    public final void cancelRequests() {
        // loading is cleared first, so a later load can start even though the cancelled responses
        // never arrive.
        loading = false;
        if (initialRequest != null) {
            initialRequest.cancel();
            initialRequest = null;
        }
        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
        }
    }

    public interface RecommendListener {
        /**
         * status repeats the i passed to loadRecommendRings, 0 or 1. rings is null when a load
         * failed.
         */
        void onRingsLoaded(int status, ArrayList<RingResItem> rings, boolean isError);
    }
}
