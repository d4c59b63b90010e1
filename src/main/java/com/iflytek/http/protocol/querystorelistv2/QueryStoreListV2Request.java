/*
 * Describes the two query modes sent to the store-list service. getQueryReq asks for script info
 * by a list of ids, getSyncReq fetches the first page of the store list, and getMoreReq fetches a
 * later page. getPostContent packs only the parameters for the chosen mode, and getRequestHandler
 * passes the same mode to the handler so the URL matches the body.
 */
package com.iflytek.http.protocol.querystorelistv2;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

import java.util.ArrayList;
import java.util.List;

public class QueryStoreListV2Request extends BasePageRequest
{
    public static final int QT_QUERY_SCRIPT_INFO = 0;
    public static final int QT_QUERY_STORE_LIST = 1; //商店列表
    private String mCaller;
    private List<String> mIdList = new ArrayList<String>();
    private boolean mSync = false;

    /**
     * Left at script info unless a factory method sets it, so a request built with the plain
     * constructor needs ids before getPostContent.
     */
    private int mQueryType = QT_QUERY_SCRIPT_INFO; // 默认普通查询

    public QueryStoreListV2Request()
    {
        super();
        // The request name stays querystorelistv2 in both modes, and the interface actually called
        // is picked by the handler from mQueryType.
        _requestName = "querystorelistv2";
        _requestTypeId = 122;
    }

    public static QueryStoreListV2Request getQueryReq(List<String> ids)
    {
        QueryStoreListV2Request req = new QueryStoreListV2Request();
        req.setIdList(ids);
        req.mQueryType = QT_QUERY_SCRIPT_INFO;
        return req;
    }

    public static QueryStoreListV2Request getSyncReq(String caller, String pgidIn)
    {
        QueryStoreListV2Request req = new QueryStoreListV2Request();
        req.setCaller(caller);
        // Marks the sync request by sending sync=1 with page 0. Pages fetched with getMoreReq send
        // sync=0.
        req.mSync = true;
        req.setPageId(pgidIn);
        req.setPage("0");
        req.setPageSize(String.valueOf(30));
        req.mQueryType = QT_QUERY_STORE_LIST;
        return req;
    }

    public static QueryStoreListV2Request getMoreReq(String caller, String pgidIn, int offset)
    {
        QueryStoreListV2Request req = new QueryStoreListV2Request();
        req.setCaller(caller);
        req.mSync = false;
        req.setPageId(pgidIn);
        // The offset is sent unchanged as the page value, so an offset of 2 sends page "2", with
        // the page size fixed at 30.
        req.setPage(String.valueOf(offset));
        req.setPageSize(String.valueOf(30));
        req.mQueryType = QT_QUERY_STORE_LIST;
        return req;
    }

    @Override
    public void setCaller(String strCaller)
    {
        mCaller = strCaller;
    }

    public String getCaller()
    {
        return mCaller;
    }

    public void setIdList(List<String> list)
    {
        // Replaces the list by reference, so a null list makes printIds fail with a
        // NullPointerException.
        mIdList = list;
    }

    public List<String> getIdList()
    {
        return mIdList;
    }

    /**
     * Joins the ids with a pipe. For example, ids a, b and c give "a|b|c", and a single id gives
     * just that id. An empty list throws IllegalArgumentException.
     */
    private String printIds()
    {
        // 生成ID串
        if (mIdList.isEmpty())
        {
            throw new IllegalArgumentException("ID不能为空");
        }
        StringBuilder sb = new StringBuilder();
        int size = mIdList.size();
        for (int i = 0; i < size - 1; i++)
        {
            sb.append(mIdList.get(i));
            sb.append("|");
        }
        // 最后一个ID后不加｜
        sb.append(mIdList.get(size - 1));
        return sb.toString();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        // Stays empty in both modes and is packed alongside the query parameters.
        ProtocolParams authParam = new ProtocolParams();

        switch (mQueryType)
        {
            case QT_QUERY_SCRIPT_INFO:
                {
                    // An empty id list throws from here, so getPostContent fails rather than
                    // sending an empty id.
                    String id = printIds();
                    params.addStringParam("id", id);
                    break;
                }
            case QT_QUERY_STORE_LIST:
                params.addStringParam("caller", mCaller);
                params.addStringParam("sync", mSync ? "1" : "0");
                params.addStringParam("pgid", mPageId);
                params.addStringParam("pagesize", mPageSize);
                params.addStringParam("page", mPage);
                break;
        }

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params, authParam);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryStoreListV2Handler(mQueryType);
    }
}
