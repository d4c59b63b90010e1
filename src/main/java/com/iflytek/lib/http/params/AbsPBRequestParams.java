package com.iflytek.lib.http.params;

import com.google.protobuf.MessageLite;
import com.iflytek.lib.http.result.BaseResult;

/**
 * Request whose body is a protobuf message.
 */
public abstract class AbsPBRequestParams<M extends MessageLite> implements IRequestParams<BaseResult> {

    protected M mRequestPb;

    public AbsPBRequestParams(M requestPb) {
        mRequestPb = requestPb;
    }

    public M getRequestPb() {
        return mRequestPb;
    }

    @Override
    public byte[] getRequestBody() {
        return mRequestPb == null ? new byte[0] : mRequestPb.toByteArray();
    }
}
