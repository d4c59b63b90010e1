package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A request of the protocol: the name of its interface, its type id (the id its listener is
 * told back), the text it sends, the handle that runs it and the parser of its reply.
 *
 * <p>The requests give these under several names: the interface name in _requestName,
 * requestName, protocolName, cmdName, requestKey, operation, action, actionName, methodName or
 * serviceName; the type id in _requestTypeId, requestCode, protocolId, cmdId, commandId,
 * requestBizType, code or requestType; the text, handle and parser through whichever of the
 * methods below the request overrides. The get... methods resolve each to the one the request
 * gave (a set...Id call overrides them all).
 */
public abstract class BaseRequest
{
    public static final int DEFAULT_TIMEOUT = 30000;

    // the interface name
    protected String _requestName;
    protected String requestName;
    protected String protocolName;
    protected String cmdName;
    protected String requestKey;
    protected String operation;
    protected String action;
    protected String actionName;
    protected String methodName;
    protected String serviceName;
    // the module the interface belongs to (e.g. "community", "resource")
    protected String moduleName;
    protected String module;

    // the type id
    public int mRequestTypeId = 0;
    protected int _requestTypeId = 0;
    protected int requestCode = 0;
    protected int protocolId = 0;
    protected int cmdId = 0;
    protected int commandId = 0;
    protected int requestBizType = 0;
    protected int code = 0;
    public int requestType = 0;

    protected int apiVersion = 0;
    protected int requestMode = 0;
    protected boolean enabled = true;
    protected boolean needsLogin = false;

    protected int mTimeout = DEFAULT_TIMEOUT;
    private boolean mHandleUpgrate = true;
    protected String mListId;
    protected String mCaller;
    protected String mTime;

    private boolean mInBody = false;
    private boolean mInHandle = false;
    private boolean mInParser = false;
    private boolean mInParams = false;

    // ---- name and id ------------------------------------------------------------------------

    public String getRequestName()
    {
        String[] names = {_requestName, requestName, protocolName, cmdName, requestKey, operation, action,
                actionName, methodName, serviceName};
        for (String n : names)
        {
            if (n != null)
            {
                return n;
            }
        }
        return null;
    }

    public void setRequestName(String name)
    {
        _requestName = name;
    }

    /** The module of the interface, when the request names one. */
    public String getModuleName()
    {
        if (moduleName != null)
        {
            return moduleName;
        }
        if (module != null)
        {
            return module;
        }
        return actionName != null ? serviceName : null;
    }

    public int getRequestTypeId()
    {
        int[] ids = {mRequestTypeId, _requestTypeId, requestCode, protocolId, cmdId, commandId, requestBizType, code,
                requestType};
        for (int id : ids)
        {
            if (id != 0)
            {
                return id;
            }
        }
        return 0;
    }

    public void setRequestTypeId(int id)
    {
        mRequestTypeId = id;
    }

    /** The code the reply and the page's timer of this request come back with. */
    public void setTimerCode(int code)
    {
        mRequestTypeId = code;
    }

    public int getRequestType()
    {
        return getRequestTypeId();
    }

    public int getRequestId()
    {
        return getRequestTypeId();
    }

    public void setRequestId(int id)
    {
        mRequestTypeId = id;
    }

    public int getRequestCode()
    {
        return getRequestTypeId();
    }

    public void setRequestCode(int id)
    {
        mRequestTypeId = id;
    }

    public int getProtocolId()
    {
        return getRequestTypeId();
    }

    public int getCommandId()
    {
        return getRequestTypeId();
    }

    public void setCommandId(int id)
    {
        mRequestTypeId = id;
    }

    public int getTimeout()
    {
        return mTimeout;
    }

    public int getTimeoutMs()
    {
        return mTimeout;
    }

    public void setTimeout(int timeoutMs)
    {
        mTimeout = timeoutMs;
    }

    public String getListId()
    {
        return mListId;
    }

    public void setListId(String listId)
    {
        mListId = listId;
    }

    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    public void setTime(String time)
    {
        mTime = time;
    }

    public boolean isNeedsLogin()
    {
        return needsLogin;
    }

    /**
     * Whether a pending client upgrade is offered before this request is sent (true unless the
     * caller turns it off).
     */
    public boolean isHandleUpgrate()
    {
        return mHandleUpgrate;
    }

    public void setHandleUpgrate(boolean handleUpgrate)
    {
        mHandleUpgrate = handleUpgrate;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** A key of this request and its text, for a cache of its replies. */
    public String getCacheKey()
    {
        String body = getPostContent();
        return getRequestName() + "_" + getRequestTypeId() + "_"
                + Integer.toHexString(body == null ? 0 : body.hashCode());
    }

    // ---- the text sent ----------------------------------------------------------------------

    /**
     * The text the request sends, from whichever of its body methods the request overrides, or
     * else its parameters packed by ProtocolClient.
     */
    public String getPostContent()
    {
        return resolveBody();
    }

    private String resolveBody()
    {
        if (mInBody)
        {
            return null;
        }
        mInBody = true;
        try
        {
            String s = getPostContent();
            if (s == null) s = buildRequestBody();
            if (s == null) s = buildRequestUrl();
            if (s == null) s = buildUrl();
            if (s == null) s = getUrl();
            if (s == null) s = getRequestUrl();
            if (s == null) s = buildBody();
            if (s == null) s = buildRequest();
            if (s == null) s = getRequestBody();
            if (s == null) s = getRequestContent();
            if (s == null) s = buildRequestString();
            if (s == null) s = buildParamString();
            if (s == null) s = buildJsonBody();
            if (s == null) s = getDskParam();
            if (s == null)
            {
                ProtocolParams params = getRequestParams();
                if (params != null)
                {
                    s = ProtocolClient.pack(params, ProtocolClient.DEFAULT_TAG, null);
                }
            }
            return s;
        }
        finally
        {
            mInBody = false;
        }
    }

    /** The text the request sends (as getPostContent). */
    public String getRequestData()
    {
        return getPostContent();
    }

    public String buildRequestBody()
    {
        return resolveBody();
    }

    public String buildRequestUrl()
    {
        return resolveBody();
    }

    public String buildUrl()
    {
        return resolveBody();
    }

    public String getUrl()
    {
        return resolveBody();
    }

    public String getRequestUrl()
    {
        return resolveBody();
    }

    public String buildBody()
    {
        return resolveBody();
    }

    public String buildRequest()
    {
        return resolveBody();
    }

    public String getRequestBody()
    {
        return resolveBody();
    }

    public String getRequestContent()
    {
        return resolveBody();
    }

    public String buildRequestString()
    {
        return resolveBody();
    }

    public String buildParamString()
    {
        return resolveBody();
    }

    /** The JSON body of a request that sends JSON. */
    public String buildJsonBody()
    {
        return resolveBody();
    }

    public String getDskParam()
    {
        return resolveBody();
    }

    /** The parameters of the request, for one that gives them instead of its text. */
    public ProtocolParams getRequestParams()
    {
        if (mInParams)
        {
            return null;
        }
        mInParams = true;
        try
        {
            ProtocolParams p = buildParams();
            if (p == null) p = createParams();
            if (p == null) p = getProtocolParams();
            return p;
        }
        finally
        {
            mInParams = false;
        }
    }

    protected ProtocolParams buildParams()
    {
        return getRequestParams();
    }

    protected ProtocolParams createParams()
    {
        return getRequestParams();
    }

    protected ProtocolParams getProtocolParams()
    {
        return getRequestParams();
    }

    // ---- the handle -------------------------------------------------------------------------

    /**
     * The handle that runs the request: the request's own, or a ProtocolRequest2 of its
     * interface name and parser.
     */
    public RequestHandle getHandle()
    {
        RequestHandle h = resolveHandle();
        if (h == null)
        {
            h = new ProtocolRequest2(getRequestName(), getParser(), true);
        }
        h.setTimeout(mTimeout);
        return h;
    }

    private RequestHandle resolveHandle()
    {
        if (mInHandle)
        {
            return null;
        }
        mInHandle = true;
        try
        {
            RequestHandle h = getRequestHandle();
            if (h == null) h = createHandle();
            if (h == null) h = createRequestHandle();
            if (h == null) h = getResponseHandler();
            if (h == null) h = createRequest();
            if (h == null) h = createTask();
            if (h == null) h = getCacheInfo();
            return h;
        }
        finally
        {
            mInHandle = false;
        }
    }

    protected RequestHandle getRequestHandle()
    {
        return resolveHandle();
    }

    protected RequestHandle createHandle()
    {
        return resolveHandle();
    }

    protected RequestHandle createRequestHandle()
    {
        return resolveHandle();
    }

    protected RequestHandle getResponseHandler()
    {
        return resolveHandle();
    }

    protected RequestHandle createRequest()
    {
        return resolveHandle();
    }

    protected RequestHandle createTask()
    {
        return resolveHandle();
    }

    protected RequestHandle getCacheInfo()
    {
        return resolveHandle();
    }

    /**
     * The handler of the older interfaces (reached by name through the URL builder): by default
     * one posting the text to the interface's address with its key time ("?t=") and parsing with the
     * request's parser.
     */
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandler()
        {
            @Override
            protected String getUrl(BaseRequest request, String time)
            {
                return new ProtocolUrlBuilder().getRequestUrlByInterfaceName(request.getRequestName(), time);
            }

            @Override
            protected BaseResult parseResult(ByteArrayOutputStream os)
            {
                try
                {
                    return getParser().parse(os);
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    // ---- the parser -------------------------------------------------------------------------

    /** The parser of the reply: the request's own, or one reading the status fields only. */
    public ResponseParser getParser()
    {
        ResponseParser p = resolveParser();
        return p != null ? p : new ResultParser();
    }

    private ResponseParser resolveParser()
    {
        if (mInParser)
        {
            return null;
        }
        mInParser = true;
        try
        {
            ResponseParser p = createParser();
            if (p == null) p = createResultParser();
            if (p == null) p = getResultParser();
            if (p == null) p = createJsonParser();
            if (p == null) p = createDefaultParser();
            if (p == null) p = getResponseParser();
            return p;
        }
        finally
        {
            mInParser = false;
        }
    }

    private ResultParser resolveResultParser()
    {
        ResponseParser p = resolveParser();
        return p instanceof ResultParser ? (ResultParser) p : null;
    }

    protected ResultParser createParser()
    {
        return resolveResultParser();
    }

    protected ResultParser createResultParser()
    {
        return resolveResultParser();
    }

    protected ResultParser getResultParser()
    {
        return resolveResultParser();
    }

    protected JsonResultParser createJsonParser()
    {
        ResponseParser p = resolveParser();
        return p instanceof JsonResultParser ? (JsonResultParser) p : null;
    }

    protected JsonResultParser createDefaultParser()
    {
        ResponseParser p = resolveParser();
        return p instanceof JsonResultParser ? (JsonResultParser) p : null;
    }

    protected ResponseParser getResponseParser()
    {
        return resolveParser();
    }

    // ---- the cache --------------------------------------------------------------------------

    /** Whether replies of this request may be kept and shown from the cache. */
    public boolean isCacheable()
    {
        return false;
    }

    public boolean shouldCache()
    {
        return isCacheable();
    }

    public boolean supportsPaging()
    {
        return false;
    }
}
