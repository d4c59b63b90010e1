package com.iflytek.http.protocol;

import com.iflytek.stat.ServerInfo;

/**
 * A request run for a ResponseListener: execute(text) or start(text) sends the text (null: the request's own text) and tells the listener the one reply; cancel() stops it.
 */
public class QueryHelper
{
    private final BaseRequest mRequest;
    private final ProtocolCallbacks.ResponseListener mListener;
    private RequestHandle mHandle;

    public QueryHelper(BaseRequest request, ProtocolCallbacks.ResponseListener listener)
    {
        mRequest = request;
        mListener = listener;
    }

    public BaseRequest getRequest()
    {
        return mRequest;
    }

    /** Sends content (null: the request's own text); returns this task. */
    public QueryHelper execute(String content)
    {
        cancel();
        mHandle = mRequest.getHandle();
        mHandle.start(content != null ? content : mRequest.getPostContent(),
                new ProtocolCallbacks.ListenerAdapter(mListener), mRequest.getRequestTypeId());
        return this;
    }

    public QueryHelper start(String content)
    {
        return execute(content);
    }

    /**
     * Sends the request's own text; the result the listener gets carries tag (its getTag()), e.g.
     * the page the request was made for. Returns this task.
     */
    public QueryHelper execute(final Object tag)
    {
        cancel();
        mHandle = mRequest.getHandle();
        mHandle.start(mRequest.getPostContent(), new ProtocolCallbacks.ListenerAdapter(new ProtocolCallbacks.ResponseListener()
        {
            @Override
            public void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo)
            {
                if (result != null)
                {
                    result.setTag(tag);
                }
                if (mListener != null)
                {
                    mListener.onVolleyResponse(result, requestCode, failed, serverInfo);
                }
            }
        }), mRequest.getRequestTypeId());
        return this;
    }

    /** Cancels the request sent; its listener hears nothing more of it. */
    public void cancel()
    {
        if (mHandle != null)
        {
            mHandle.cancel();
            mHandle = null;
        }
    }

    public boolean isRunning()
    {
        return mHandle != null && !mHandle.isCanceled();
    }
}
