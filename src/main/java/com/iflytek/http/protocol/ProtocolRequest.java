package com.iflytek.http.protocol;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.ProtocolParams;

/**
 * A request of the larger version's protocol, with its paging (page id, page index, page size,
 * all as text, as the list screens keep them) and the extra text some interfaces take.
 *
 * <p>The requests read the paging under several names: the page index as getPage, getPageIndex
 * or getPageNo; the page size as getPageSize, getLimit, getCount or getLength; the first item as
 * getFrom, getOffset or getStart (the index set by setFrom, else the page index); the extra
 * text as getExtra, getExtraParam, getExtraInfo, getCommand, getSortType or getVersion.
 */
public abstract class ProtocolRequest extends BaseRequest
{
    /** Takes the one reply of a request (see ProtocolCallbacks). */
    public interface ProtocolResponseListener extends ProtocolCallbacks.ResponseListener
    {
    }

    protected String mPageId;
    protected String mPageIndex;
    protected String mPageSize;
    protected String mPageCount;
    protected String mFrom;
    protected String mCharset;
    protected String mExtra;
    protected String mParam;

    public ProtocolRequest()
    {
    }

    public void setRequestType(int id)
    {
        mRequestTypeId = id;
    }

    public String getPageId()
    {
        return mPageId;
    }

    public void setPageId(String pageId)
    {
        mPageId = pageId;
    }

    public String getPageIndex()
    {
        return mPageIndex;
    }

    public void setPageIndex(String pageIndex)
    {
        mPageIndex = pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        mPageIndex = String.valueOf(pageIndex);
    }

    public String getPage()
    {
        return mPageIndex;
    }

    public void setPage(String page)
    {
        mPageIndex = page;
    }

    public void setPage(int page)
    {
        mPageIndex = String.valueOf(page);
    }

    public String getPageNo()
    {
        return mPageIndex;
    }

    public String getPageSize()
    {
        return mPageSize;
    }

    public void setPageSize(String pageSize)
    {
        mPageSize = pageSize;
    }

    public void setPageSize(int pageSize)
    {
        mPageSize = String.valueOf(pageSize);
    }

    public String getLimit()
    {
        return mPageSize;
    }

    public String getCount()
    {
        return mPageSize;
    }

    public void setCount(String count)
    {
        mPageSize = count;
    }

    public String getLength()
    {
        return mPageSize;
    }

    public String getPageCount()
    {
        return mPageCount;
    }

    public void setPageCount(String pageCount)
    {
        mPageCount = pageCount;
    }

    public String getFrom()
    {
        return mFrom != null ? mFrom : mPageIndex;
    }

    public void setFrom(String from)
    {
        mFrom = from;
    }

    public String getOffset()
    {
        return getFrom();
    }

    public String getStart()
    {
        return getFrom();
    }

    public String getCharset()
    {
        return mCharset;
    }

    public void setCharset(String charset)
    {
        mCharset = charset;
    }

    public String getExtra()
    {
        return mExtra;
    }

    public void setExtra(String extra)
    {
        mExtra = extra;
    }

    public String getExtraParam()
    {
        return mExtra;
    }

    public void setExtraParam(String extra)
    {
        mExtra = extra;
    }

    public String getExtraInfo()
    {
        return mExtra;
    }

    public String getCommand()
    {
        return mExtra;
    }

    public String getSortType()
    {
        return mExtra;
    }

    public String getVersion()
    {
        return mExtra;
    }

    public String getParam()
    {
        return mParam;
    }

    public void setParam(String param)
    {
        mParam = param;
    }

    /** Adds the parameters every request of the client carries: app id, version, channel, device. */
    protected void addCommonParams(ProtocolParams params)
    {
        DeviceInfo info = DeviceInfo.getInstance();
        params.addStringParam("a", info.getAppId());
        params.addStringParam("v", info.clientVersion);
        params.addStringParam("c", info.getChannelId());
        params.addStringParam("di", info.getDeviceId());
    }

    /** Starts the request: its text goes to its handle, and listener hears the end. */
    public RequestHandle execute(HttpRequestListener listener)
    {
        return ProtocolRequester.send(this, listener, getPostContent());
    }
}
