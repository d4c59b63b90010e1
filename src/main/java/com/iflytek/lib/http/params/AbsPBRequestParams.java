package com.iflytek.lib.http.params;

import com.google.protobuf.MessageLite;
import com.iflytek.lib.http.result.BaseResult;

/**
 * Request whose body is a protobuf message.
 */
public abstract class AbsPBRequestParams<M extends MessageLite> implements IRequestParams<BaseResult> {

    protected M mRequestPb;
    /** The same message, by the name the request classes read it. */
    protected M mParamEntity;
    /** getEntityString()'s text, kept once built. */
    protected String mEntityStr;
    /** How a cached reply is used; 2: shown first, then the network's reply (the cache listener's way). */
    protected int mCacheMode;

    public AbsPBRequestParams(M requestPb) {
        mRequestPb = requestPb;
        mParamEntity = requestPb;
    }

    /**
     * The request's fields as text (for a GET request, which has no body).
     */
    public String getEntityString() {
        if (mEntityStr == null) {
            mEntityStr = mParamEntity == null ? "" : mParamEntity.toString();
        }
        return mEntityStr;
    }

    public void setCacheMode(int cacheMode) {
        mCacheMode = cacheMode;
    }

    public int getCacheMode() {
        return mCacheMode;
    }

    public M getRequestPb() {
        return mRequestPb;
    }

    @Override
    public byte[] getRequestBody() {
        return mRequestPb == null ? new byte[0] : mRequestPb.toByteArray();
    }
}
