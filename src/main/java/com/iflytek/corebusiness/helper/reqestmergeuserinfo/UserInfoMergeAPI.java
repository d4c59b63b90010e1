/*
 * Ids from getUsidList are split into cache hits and misses, one query-by-id request is sent per
 * miss, and when the last reply arrives finish passes the collected map to mergeUserInfo and then
 * calls the listener. A one-element counter shared by the callbacks tracks outstanding replies;
 * failed or userless replies still count down, leaving those users out of the map. mRequests holds
 * in-flight handles so onDestroy can cancel them.
 */
package com.iflytek.corebusiness.helper.reqestmergeuserinfo;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryUserByIdParams;
import com.iflytek.corebusiness.request.biz.QueryUserByTokenResult;
import com.iflytek.kuyin.service.entity.QueryUserRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为列表结果补上作者信息：逐个查询列表中的用户id，全部有结果后一次并回列表，再通知调用者。
 * 查过的用户留在内存中，同一用户不再查询
 */
public class UserInfoMergeAPI {

    public interface OnMergeUserInfoListener {
        void onMergeUserInfoFinished(IRequestMergeUserInfo result);
    }

    private static volatile UserInfoMergeAPI sInstance;

    /**
     * Filled only by successful lookups, so a failed id is queried again next time; cleared only
     * by onDestroy.
     */
    private final Map<String, User> mUserCache = new HashMap<>();
    private final List<BaseRequest> mRequests = new ArrayList<>();

    public static UserInfoMergeAPI getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoMergeAPI.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoMergeAPI();
                }
            }
        }
        return sInstance;
    }

    public void mergeUserInfo(final IRequestMergeUserInfo result, final OnMergeUserInfoListener listener) {
        // A null result gets no callback.
        if (result == null) {
            return;
        }
        List<String> usids = result.getUsidList();
        final Map<String, User> users = new HashMap<>();
        final List<String> toQuery = new ArrayList<>();
        if (usids != null) {
            // Ids are not deduplicated here: a repeated uncached id is queried and counted once
            // per occurrence.
            for (String usid : usids) {
                User cached = mUserCache.get(usid);
                if (cached != null) {
                    users.put(usid, cached);
                } else {
                    toQuery.add(usid);
                }
            }
        }
        // With every id cached or none given, finish runs synchronously on the caller's thread
        // before this method returns.
        if (toQuery.isEmpty()) {
            finish(result, users, listener);
            return;
        }
        // Three misses start the count at 3, and finish runs on the third reply, whether it
        // succeeded or failed.
        final int[] remaining = {toQuery.size()};
        for (final String usid : toQuery) {
            QueryUserRequestProtobuf.QueryUserRequest.Builder builder = QueryUserRequestProtobuf.QueryUserRequest.newBuilder();
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.setQdusid(usid);
            // Lets the callback remove its own handle, which only exists once enqueue returns.
            final BaseRequest[] holder = new BaseRequest[1];
            holder[0] = KuYinRequestAPI.getInstance().request(new QueryUserByIdParams(builder.build())).enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult baseResult) {
                    if (baseResult instanceof QueryUserByTokenResult && baseResult.requestSuccess()
                            && ((QueryUserByTokenResult) baseResult).user != null) {
                        User user = ((QueryUserByTokenResult) baseResult).user;
                        mUserCache.put(usid, user);
                        users.put(usid, user);
                    }
                    onOneDone();
                }

                @Override
                public void onRequestFailed(int errorCode, String msg) {
                    onOneDone();
                }

                private void onOneDone() {
                    mRequests.remove(holder[0]);
                    remaining[0]--;
                    if (remaining[0] == 0) {
                        finish(result, users, listener);
                    }
                }
            }, null);
            // A null handle is not tracked, so onDestroy cannot cancel that request.
            if (holder[0] != null) {
                mRequests.add(holder[0]);
            }
        }
    }

    private void finish(IRequestMergeUserInfo result, Map<String, User> users, OnMergeUserInfoListener listener) {
        // The map lacks ids whose lookup failed, so mergeUserInfo must cope with missing keys.
        result.mergeUserInfo(users);
        if (listener != null) {
            listener.onMergeUserInfoFinished(result);
        }
    }

    /**
     * 主界面退出：取消还在进行的查询，清掉缓存的用户
     */
    public void onDestroy() {
        // Loops over a copy so the list is not modified while it is being iterated.
        for (BaseRequest request : new ArrayList<>(mRequests)) {
            request.cancel();
        }
        mRequests.clear();
        mUserCache.clear();
    }
}
