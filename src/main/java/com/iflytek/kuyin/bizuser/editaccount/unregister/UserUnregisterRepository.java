/*
 * Builds a LogoutRequest whose only field set here is the common base request params. It wraps the
 * request in LogoutRequestParams and queues it asynchronously through the shared KuYinRequestAPI,
 * and the reply or failure reaches the given listener.
 */
package com.iflytek.kuyin.bizuser.editaccount.unregister;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizuser.editaccount.request.LogoutRequestParams;
import com.iflytek.kuyin.service.entity.LogoutRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import kotlin.jvm.internal.Intrinsics;

public final class UserUnregisterRepository {
    public final void unregister(final OnRequestListener<BaseResult> listener) {
        // A null listener throws at once, before any request is built.
        Intrinsics.checkNotNullParameter(listener, "listener");
        LogoutRequestProtobuf.LogoutRequest.Builder builder = LogoutRequestProtobuf.LogoutRequest.newBuilder();
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        AbsPBRequestParams requestParams = (AbsPBRequestParams)(new LogoutRequestParams(builder.build()));
        // enqueue returns without waiting; the result comes later through the listener callbacks.
        KuYinRequestAPI.getInstance().request(requestParams).enqueue(listener, null);
    }
}
