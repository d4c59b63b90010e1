package com.iflytek.kuyin.bizuser.messagecenter;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.message.MessageCategory;
import com.iflytek.corebusiness.message.QueryMessageUnreadCountParams;
import com.iflytek.corebusiness.message.QueryMessageUnreadCountResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.service.IKuYinServiceTask;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountRequestProtobuf.QueryMsgUnreadCountRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * Service task that asks for the message centre's unread counts of the logged-in user; any unread
 * message lights the red point of the messages entry. Logged out, nothing is asked.
 */
public class ReqMsgUnreadCountTask implements IKuYinServiceTask {

    private BaseRequest mRequest;

    @Override
    public void start(Context context, Bundle bundle) {
        if (context == null || !UserMgr.getInstance().isLogin()) {
            return;
        }
        QueryMsgUnreadCountRequest.Builder builder = QueryMsgUnreadCountRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        mRequest = KuYinRequestAPI.getInstance().request(new QueryMessageUnreadCountParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        mRequest = null;
                    }

                    @Override
                    public void onResponse(BaseResult result) {
                        mRequest = null;
                        if (result instanceof QueryMessageUnreadCountResult && result.requestSuccess()) {
                            RedPointManager.getInstance().setHasNewMsg(
                                    countUnread((QueryMessageUnreadCountResult) result) > 0);
                        }
                    }
                }, null);
    }

    /**
     * The unread messages of every category together.
     */
    static long countUnread(QueryMessageUnreadCountResult result) {
        long total = 0;
        if (result.data != null) {
            for (MessageCategory category : result.data) {
                if (category != null && category.unReadCount > 0) {
                    total += category.unReadCount;
                }
            }
        }
        return total;
    }

    @Override
    public void stop() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
