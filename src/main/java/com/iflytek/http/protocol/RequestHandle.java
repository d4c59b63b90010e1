package com.iflytek.http.protocol;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One running request of the protocol. It posts the request text to the address of its interface
 * (or takes its reply from a subclass that has it at hand: cached text, a stored page), parses
 * the reply and tells the listener on the main thread, unless cancelled.
 *
 * <p>Subclass hooks: the address, buildUrl(params, encode, isGet); a reply without the network,
 * requestBody/requestData/resolveContent (null means: ask the server); the parsing,
 * parseResponse/parseResult/parseStream (by default the parser given to the handle).
 */
public abstract class RequestHandle
{
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;
    public static final int DEFAULT_TIMEOUT = 30000;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static Handler sMainHandler;

    protected String mRequestName;
    protected ResponseParser mParser;
    protected boolean mMayResponseZip;

    private volatile boolean mCanceled = false;
    private volatile boolean mStarted = false;
    private HttpRequestListener mListener;
    private int mRequestType;
    private String mContent;
    private int mTimeout = DEFAULT_TIMEOUT;
    private volatile HttpURLConnection mConnection;

    private boolean mInUrlAlias = false;
    private boolean mInContentAlias = false;
    private boolean mInParseAlias = false;

    protected RequestHandle()
    {
    }

    protected RequestHandle(String requestName, ResponseParser parser, boolean mayResponseZip)
    {
        mRequestName = requestName;
        mParser = parser;
        mMayResponseZip = mayResponseZip;
    }

    public String getRequestName()
    {
        return mRequestName;
    }

    public ResponseParser getParser()
    {
        return mParser;
    }

    public void setTimeout(int timeoutMs)
    {
        mTimeout = timeoutMs;
    }

    public int getTimeout()
    {
        return mTimeout;
    }

    public int getRequestType()
    {
        return mRequestType;
    }

    /** Prepares the request: its text (parameters or body), listener and type id. */
    public RequestHandle prepare(String content, HttpRequestListener listener, int requestType)
    {
        mContent = content;
        mListener = listener;
        mRequestType = requestType;
        return this;
    }

    /** Starts the prepared request in the background. */
    public void execute()
    {
        if (mStarted)
        {
            return;
        }
        mStarted = true;
        com.iflytek.http.HttpRequestManager.register(mRequestType, this);
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                runRequest();
            }
        });
    }

    /** Starts the prepared request in the background. */
    public void start()
    {
        execute();
    }

    /** Starts the prepared request in the background. */
    public void enqueue()
    {
        execute();
    }

    /** Starts the prepared request in the background; returns this handle. */
    public RequestHandle send()
    {
        execute();
        return this;
    }

    /** Prepares and starts the request. */
    public RequestHandle start(String content, HttpRequestListener listener, int requestType)
    {
        prepare(content, listener, requestType);
        execute();
        return this;
    }

    public boolean isCanceled()
    {
        return mCanceled;
    }

    /** The listener hears nothing more of this request. */
    public void cancel()
    {
        cancel(true);
    }

    /** Cancels; with interrupt the open connection is closed too. */
    public void cancel(boolean interrupt)
    {
        mCanceled = true;
        HttpURLConnection conn = mConnection;
        if (interrupt && conn != null)
        {
            conn.disconnect();
        }
    }

    /** Runs the request on the calling thread and returns its parsed result (null on failure). */
    public BaseResult executeSync(String content) throws IOException
    {
        ByteArrayOutputStream os = obtainReply(content);
        return parseReply(os);
    }

    private void runRequest()
    {
        BaseResult result;
        try
        {
            ByteArrayOutputStream os = obtainReply(mContent);
            if (mCanceled)
            {
                com.iflytek.http.HttpRequestManager.unregister(mRequestType, this);
                return;
            }
            result = parseReply(os);
        }
        catch (IOException e)
        {
            notifyError(ERROR_NETWORK, e.getMessage());
            return;
        }
        notifyResult(result);
    }

    private ByteArrayOutputStream obtainReply(String content) throws IOException
    {
        String local = localContent(content);
        if (local != null)
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(local.getBytes("utf-8"));
            return os;
        }
        String url = buildUrl(content, true, false);
        if (url == null)
        {
            throw new IOException("no address for " + mRequestName);
        }
        return post(url, content);
    }

    private ByteArrayOutputStream post(String url, String content) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        mConnection = conn;
        try
        {
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout);
            conn.setUseCaches(false);
            if (mMayResponseZip)
            {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (content != null)
            {
                byte[] body = content.getBytes("utf-8");
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try
                {
                    out.write(body);
                }
                finally
                {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("http " + code);
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
            {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try
            {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0)
                {
                    if (mCanceled)
                    {
                        break;
                    }
                    os.write(buf, 0, n);
                }
            }
            finally
            {
                in.close();
            }
            return os;
        }
        finally
        {
            conn.disconnect();
            mConnection = null;
        }
    }

    private void notifyResult(final BaseResult result)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                com.iflytek.http.HttpRequestManager.unregister(mRequestType, RequestHandle.this);
                if (!mCanceled && mListener != null)
                {
                    if (result == null)
                    {
                        mListener.onHttpRequestError(ERROR_PARSE, mRequestType, "unreadable reply");
                    }
                    else
                    {
                        mListener.onHttpRequestCompleted(result, mRequestType);
                    }
                }
            }
        });
    }

    private void notifyError(final int code, final String msg)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                com.iflytek.http.HttpRequestManager.unregister(mRequestType, RequestHandle.this);
                if (!mCanceled && mListener != null)
                {
                    mListener.onHttpRequestError(code, mRequestType, msg);
                }
            }
        });
    }

    private static synchronized void post(Runnable r)
    {
        if (sMainHandler == null)
        {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(r);
    }

    // ---- the address ------------------------------------------------------------------------

    /**
     * The address the request text is sent to: the interface's address, with the text in it
     * when isGet.
     */
    protected String buildUrl(String params, boolean encode, boolean isGet)
    {
        return ProtocolUrlBuilder.buildUrl(mRequestName, params, encode, isGet);
    }

    // ---- a reply at hand --------------------------------------------------------------------

    private String localContent(String content)
    {
        if (mInContentAlias)
        {
            return null;
        }
        mInContentAlias = true;
        try
        {
            String s = requestBody(content, false, false);
            if (s == null)
            {
                s = requestData(mRequestName, mMayResponseZip, false);
            }
            if (s == null)
            {
                s = resolveContent(null, false, mMayResponseZip);
            }
            return s;
        }
        finally
        {
            mInContentAlias = false;
        }
    }

    /** The reply text when the handle has it without asking the server; null: ask the server. */
    protected String requestBody(String url, boolean useHostIp, boolean mobile)
    {
        return null;
    }

    /** The reply text when the handle has it without asking the server; null: ask the server. */
    protected String requestData(String requestName, boolean mayResponseZip, boolean isGet)
    {
        return null;
    }

    /** The reply text when the handle has it without asking the server; null: ask the server. */
    protected String resolveContent(String cachePath, boolean saveCache, boolean zipped)
    {
        return null;
    }

    // ---- the parsing ------------------------------------------------------------------------

    private BaseResult parseReply(ByteArrayOutputStream os)
    {
        return parseResponse(os);
    }

    /** Parses the reply with the handle's parser; null when it cannot be read. */
    protected BaseResult parseResponse(ByteArrayOutputStream os)
    {
        if (mInParseAlias)
        {
            return null;
        }
        mInParseAlias = true;
        try
        {
            BaseResult result = parseResult(os);
            if (result == null)
            {
                result = parseStream(os);
            }
            if (result == null && mParser != null)
            {
                try
                {
                    result = mParser.parse(os);
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                }
            }
            return result;
        }
        finally
        {
            mInParseAlias = false;
        }
    }

    /** Another name of parseResponse. */
    protected BaseResult parseResult(ByteArrayOutputStream os)
    {
        return parseResponse(os);
    }

    /** Another name of parseResponse. */
    protected BaseResult parseStream(ByteArrayOutputStream os)
    {
        return parseResponse(os);
    }
}
