/*
 * Describes one batch request that applies the OPT_UP to OPT_SHARE operations to a list of items.
 * The constructor fixes the request name and type id, and callers set the caller and the item
 * list. getPostContent then hands the whole object to BusinessLogicalProtocol for packing, and
 * getRequestHandler supplies the handler that resolves the URL and parses the reply.
 */
package com.iflytek.http.protocol.pic.operate;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

import java.util.List;

/**
 * 优图操作请求类
 */
public class OperatingImageRequest extends BaseRequest
{
    /**
     * Operation codes carried in ImageOptItem.mOpt; the values run from 1 to 5.
     */
    public static final int OPT_UP = 1;
    public static final int OPT_DOWN = 2;
    public static final int OPT_COLLECT = 3;
    public static final int OPT_UNCOLL = 4;
    public static final int OPT_SHARE = 5;

    /**
     * Stays null until setOptList is called, and the list is stored by reference.
     */
    private List<ImageOptItem> mOptList = null;
    private String mCaller;

    /**
     * One entry of the batch: an item id, its type string and one of the OPT_ codes.
     */
    public static class ImageOptItem
    {
        public String mId;
        public String mType;
        public int mOpt;
    }

    public OperatingImageRequest()
    {
        this._requestName = "operatingimage";
        this._requestTypeId = 129;
    }

    public void setOptList(List<ImageOptItem> list)
    {
        mOptList = list;
    }

    public List<ImageOptItem> getOptList()
    {
        return mOptList;
    }

    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    public String getCaller()
    {
        return mCaller;
    }

    @Override
    public String getPostContent()
    {
        // The packer receives the whole request object rather than a parameter set, so the caller
        // and the option list should be set before this call.
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(this);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new OperatingImageRequestHandler();
    }
}
