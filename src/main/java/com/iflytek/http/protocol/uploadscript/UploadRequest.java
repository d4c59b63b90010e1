/*
 * Posts one block of a file to an upload interface and reports progress, errors and the parsed
 * reply to an UploadCallback, always on the main thread. A caller sets the callback and the
 * stream, then calls upload; the HttpPostRequestTest made there calls back into this object as its
 * listener. onHttpPostResult reads the whole reply and hands it to deliver, which a subclass
 * overrides to read a different reply form. A reply that cannot be read or parsed reaches the
 * callback as error -1.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.HttpPostRequestTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Uploads one block of a file set to the server's upload interface: the block's stream is posted
 * to base + INTERFACE + "?sid=&amp;appid=&amp;uid=&amp;path=&amp;blkindex=&amp;blkcount=", and
 * the reply (the server path the blocks go under) is told to the callback on the main thread.
 */
public class UploadRequest implements HttpPostRequestTest.HttpPostListener
{
    /**
     * The default interface name that getInterfaceName returns; a subclass overrides
     * getInterfaceName to post elsewhere.
     */
    public static final String INTERFACE = "uploadscript";

    /** Told of the upload of a block. */
    public interface UploadCallback
    {
        /**
         * Gets the bytes sent since the previous report, not a running total; onHttpPostProgress
         * works out the difference.
         */
        void onProgress(long uploadedBytes);

        /**
         * The post's own error code, or -1 when the reply could not be read or parsed.
         */
        void notifyError(int errorCode);

        void onUploadResult(UploadScriptResult result);

        void onUploadResultV5(UploadScriptResultV5 result);
    }

    /**
     * Protected so a subclass's deliver can tell it. Each posted runnable reads it only when it
     * runs, so it uses the callback set at that moment.
     */
    protected UploadCallback mCallback;
    private InputStream mInputStream;
    private HttpPostRequestTest mPost;
    /**
     * The transfer count at the last progress report. upload resets it to 0 so the deltas for a
     * new block start again from zero.
     */
    private long mLastSent;
    /**
     * Bound to the main looper, so every callback call runs on the main thread whatever thread the
     * post reports from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UploadRequest()
    {
    }

    public void setUploadCallback(UploadCallback callback)
    {
        mCallback = callback;
    }

    public void setInputStream(InputStream in)
    {
        mInputStream = in;
    }

    /** The name of the interface blocks are posted to. */
    protected String getInterfaceName()
    {
        return INTERFACE;
    }

    /** The query text after the interface name. */
    protected String buildQuery(String sessionId, String appId, String uid, String destPath, int index, int count)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("sid=").append(enc(sessionId));
        sb.append("&appid=").append(enc(appId));
        sb.append("&uid=").append(enc(uid));
        // A null destPath leaves out the path parameter entirely, while a null sid, appid or uid
        // still goes out as an empty value through enc.
        if (destPath != null)
        {
            sb.append("&path=").append(enc(destPath));
        }
        sb.append("&blkindex=").append(index);
        sb.append("&blkcount=").append(count);
        return sb.toString();
    }

    /**
     * URL-encodes as UTF-8 and turns null into an empty string; for example "a b" becomes "a+b".
     */
    static String enc(String s)
    {
        try
        {
            return URLEncoder.encode(s == null ? "" : s, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    /** Posts block index (of count) from the stream set before; the reply goes to the callback. */
    public void upload(Context context, String baseUrl, String sessionId, String appId, String uid,
            String destPath, int index, int count) throws IOException
    {
        // setInputStream must be called first; without a stream no request is made.
        if (mInputStream == null)
        {
            throw new IOException("no block to upload");
        }
        String base = baseUrl == null ? "" : (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        String url = base + getInterfaceName() + "?" + buildQuery(sessionId, appId, uid, destPath, index, count);
        mLastSent = 0;
        mPost = new HttpPostRequestTest(context);
        mPost.setHttpPostListener(this);
        // The length sent is whatever the stream reports as available at this moment.
        mPost.setRequestData(mInputStream, mInputStream.available());
        mPost.open(url, "application/octet-stream");
        mPost.start();
    }

    public void cancel()
    {
        if (mPost != null)
        {
            mPost.stop();
        }
    }

    @Override
    public void onHttpPostProgress(long transferByte, long totalByte)
    {
        // Worked out on the reporting thread before posting, so the deltas add up to the latest
        // count. For example, reports at 4096 and 10240 bytes give 4096 and then 6144.
        final long delta = transferByte - mLastSent;
        mLastSent = transferByte;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCallback != null)
                {
                    mCallback.onProgress(delta);
                }
            }
        });
    }

    @Override
    public void onHttpPostError(final int err)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCallback != null)
                {
                    mCallback.notifyError(err);
                }
            }
        });
    }

    @Override
    public void onHttpPostResult(InputStream stream)
    {
        byte[] reply;
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until read returns 0 or -1, then keeps all the bytes gathered so far.
            while ((n = stream.read(buf)) > 0)
            {
                os.write(buf, 0, n);
            }
            reply = os.toByteArray();
        }
        catch (IOException e)
        {
            // A failed read is reported like an unreadable reply, as code -1.
            onHttpPostError(-1);
            return;
        }
        // Parsing runs on the thread that delivered the result; only the callback call moves to
        // the main thread.
        deliver(reply);
    }

    /** Parses the reply and tells the callback on the main thread (an unreadable one as error -1). */
    protected void deliver(byte[] reply)
    {
        UploadScriptResult result = null;
        try
        {
            // Any parse exception is printed and leaves result null, which then becomes error -1.
            result = (UploadScriptResult) new UploadScriptParser().parse(new java.io.ByteArrayInputStream(reply));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result == null)
        {
            onHttpPostError(-1);
            return;
        }
        final UploadScriptResult r = result;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCallback != null)
                {
                    mCallback.onUploadResult(r);
                }
            }
        });
    }
}
