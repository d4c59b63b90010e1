package com.iflytek.http.protocol;

import android.content.Context;

/**
 * Runs one request for a RandomCodeCallback (the verification code request of the sign-in, and
 * the other requests the screens send the same way): start()/execute() send the request's own
 * text through its handle, the callback hears the result or the error on the main thread, and
 * cancel() stops it. handleUpgrade is set on the request (whether a pending client upgrade is
 * offered before it).
 */
public class RandomCodeRequest
{
    /** Told the end of the request: the parsed result, or the error that stopped it. */
    public interface RandomCodeCallback extends HttpRequestListener
    {
        void onRequestTimeout(int requestId);
    }

    private final BaseRequest mRequest;
    private final RandomCodeCallback mCallback;
    private RequestHandle mHandle;

    public RandomCodeRequest(BaseRequest request, RandomCodeCallback callback)
    {
        mRequest = request;
        mCallback = callback;
    }

    /** Sends the request; returns this. */
    public RandomCodeRequest start(Context context, boolean handleUpgrade)
    {
        cancel();
        mRequest.setHandleUpgrate(handleUpgrade);
        mHandle = ProtocolRequester.send(mRequest, mCallback, mRequest.getPostContent());
        return this;
    }

    public RandomCodeRequest execute(Context context, boolean handleUpgrade)
    {
        return start(context, handleUpgrade);
    }

    /** Cancels the request; the callback hears nothing more of it. */
    public void cancel()
    {
        if (mHandle != null)
        {
            mHandle.cancel();
            mHandle = null;
        }
    }
}
