/*
 * Builds the post body for two kinds of image query that share one class. By default it asks for
 * script info about items added with addItem, sending ids and type ids as pipe-joined strings. The
 * getSyncReq and getMoreReq factories instead set up a collection list query by caller and page
 * id, with a different request name and type id. getPostContent picks the parameter set by
 * mQueryType, and getRequestHandler passes the current request name on so the handler targets the
 * matching interface.
 */
package com.iflytek.http.protocol.pic.query;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

import java.util.ArrayList;
import java.util.List;

public class QueryImageBaseInfoRequest extends BaseRequest
{
    /**
     * These values select which parameter set getPostContent writes.
     */
    public final static int QT_QUERY_SCRIPT_INFO = 0;
    public final static int QT_QUERY_STORE_LIST = 1;

    /**
     * Parallel lists: addItem appends to both, so index i of each describes the same item and the
     * sizes stay equal.
     */
    private List<String> mIdList = new ArrayList<String>();
    private List<String> mTypeList = new ArrayList<String>();
    private int mQueryType = QT_QUERY_SCRIPT_INFO;

    // 查询收藏时使用的参数
    private int mPageSize;
    private String mCaller;
    /**
     * Sent as sync "1" or "0"; getSyncReq sets it to true and getMoreReq sets it to false.
     */
    private boolean mSync = false;
    private String mPageId;
    private int mPage;

    /**
     * Builds a collection list query for page 0 with sync on, keeping the given page id. It
     * replaces the name and type id set by the constructor with querystoreimagelist and 103.
     */
    public static QueryImageBaseInfoRequest getSyncReq(String caller, String pgId)
    {
        QueryImageBaseInfoRequest req = new QueryImageBaseInfoRequest();
        req.mCaller = caller;
        req.mSync = true;
        req.mPageId = pgId;
        req.mPage = 0;
        req.mQueryType = QueryImageBaseInfoRequest.QT_QUERY_STORE_LIST;
        req.setRequestTypeId(103);
        req.setRequestName("querystoreimagelist");
        return req;
    }

    /**
     * Same as getSyncReq but with sync off and an explicit page; for example, getMoreReq(c, id, 2)
     * asks for page 2 under the same page id.
     */
    public static QueryImageBaseInfoRequest getMoreReq(String caller, String pgId, int page)
    {
        QueryImageBaseInfoRequest req = new QueryImageBaseInfoRequest();
        req.mCaller = caller;
        req.mSync = false;
        req.mPageId = pgId;
        req.mPage = page;
        req.mQueryType = QueryImageBaseInfoRequest.QT_QUERY_STORE_LIST;
        req.setRequestTypeId(103);
        req.setRequestName("querystoreimagelist");
        return req;
    }

    /**
     * 无参数构造，默认查询脚本信息
     */
    public QueryImageBaseInfoRequest()
    {
        this(QT_QUERY_SCRIPT_INFO);
    }

    /**
     * 带查询类型参数的构造
     * 
     * @param type
     */
    private QueryImageBaseInfoRequest(int type)
    {
        // These defaults name the script info interface; the factories replace them for collection
        // queries.
        this._requestName = "queryimagebaseinfo";
        this._requestTypeId = 130;
        this.mQueryType = type;
    }

    public int getQueryType()
    {
        return mQueryType;
    }

    /**
     * Changes only which parameter set is written; the request name and type id stay as they were.
     */
    public void setQueryType(int type)
    {
        mQueryType = type;
    }

    @Override
    public void setCaller(String caller)
    {
        this.mCaller = caller;
    }

    public String getCaller()
    {
        return mCaller;
    }

    public void addItem(String id, String typeId)
    {
        mIdList.add(id);
        mTypeList.add(typeId);
    }

    public List<String> getIdList()
    {
        return mIdList;
    }

    /**
     * Joins the ids with "|" and no trailing separator; for example, ["a","b","c"] gives "a|b|c"
     * and a single id gives just that id. An empty list throws IllegalArgumentException.
     */
    private String printIds()
    {
        if (mIdList.isEmpty())
        {
            throw new IllegalArgumentException("ID不能为空");
        }
        StringBuilder ret = new StringBuilder();
        int size = mIdList.size();
        for (int i = 0; i < size - 1; i++)
        {
            ret.append(mIdList.get(i));
            ret.append("|");
        }
        ret.append(mIdList.get(size - 1));
        return ret.toString();
    }

    /**
     * Joins the type ids the same way; because addItem keeps both lists the same size, the two
     * strings have matching segment counts.
     */
    private String printTypes()
    {
        if (mTypeList.isEmpty())
        {
            throw new IllegalArgumentException("ID不能为空");
        }
        StringBuilder ret = new StringBuilder();
        int size = mTypeList.size();
        for (int i = 0; i < size - 1; i++)
        {
            ret.append(mTypeList.get(i));
            ret.append("|");
        }
        ret.append(mTypeList.get(size - 1));
        return ret.toString();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams pps = new ProtocolParams();
        ProtocolParams base = new ProtocolParams();
        
        String id, type;
        // Any other mQueryType value adds no parameters, so an empty parameter set is packed.
        switch (mQueryType)
        {
            case QT_QUERY_SCRIPT_INFO:
                id = printIds();
                type = printTypes();
                pps.addStringParam("id", id);
                pps.addStringParam("typeid", type);
                break;
            case QT_QUERY_STORE_LIST:
                pps.addStringParam("caller", mCaller);
                pps.addStringParam("sync", mSync ? "1" : "0");
                pps.addStringParam("pgid", mPageId);
                // Page size and page number are written as integer parameters, while the other
                // three are strings.
                pps.addIntParam("pagesize", mPageSize);
                pps.addIntParam("page", mPage);
                break;
        }

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // base stays empty in both branches, and every field goes into pps.
        return mProtocol.packRequest(pps, base);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        // Passing the current name lets one handler class reach either queryimagebaseinfo or
        // querystoreimagelist, depending on how the request was built.
        return new QueryImageBaseInfoHandler(getRequestName());
    }
}
