/*
 * Carries the data for making a colour ring from a script and setting it for a user, packing the
 * text fields together with the UploadScriptInfo into one POST body. As a BaseOrderRingRequest, it
 * receives its time and caller through the overridden setTime and setCaller.
 * MakeAndSetColorringHandler sends it.
 */
package com.iflytek.http.protocol.makeandsetcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 * 制作并设置彩铃
 */
public class MakeAndSetColorringRequest extends BaseOrderRingRequest
{

    /**
     * 名称
     */
    private String mName;
    /**
     * 被设用户用户账号
     */
    private String mCaller;
    /**
     * 唯一标识
     */
    private String mUserId;
    /**
     * 时间
     */
    private String mTime;
    /**
     * 是否审核标记
     */
    private String mUncheck = "0";
    /**
     * 描述
     */
    private String mDesc;
    /**
     * 曲谱内容
     */
    private UploadScriptInfo mScriptInfo;

    /**
     * Request name setring_by_kaixinres_id and type id 117 identify this call, while the handler
     * builds its URL from a different, fixed interface name.
     */
    public MakeAndSetColorringRequest()
    {
        _requestName = "setring_by_kaixinres_id";
        _requestTypeId = 117;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new MakeAndSetColorringHandler();
    }

    /**
     * 把请求的Post参数转换为正文
     * 
     * @return POST正文
     */
    @Override
    public String getPostContent()
    {
        // Only mUncheck has a default (0); the other fields are sent as their setters left them.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", mUserId);
        params.addStringParam("caller", mCaller);
        params.addStringParam("name", mName);
        params.addStringParam("desc", mDesc);
        params.addStringParam("time", mTime);
        params.addStringParam("isuncheck", mUncheck);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // The script info travels as a separate argument to packRequest rather than as one of the
        // string parameters.
        return mProtocol.packRequest(mScriptInfo, params);
    }

    @Override
    public void setTime(String aTime)
    {
        mTime = aTime;
    }

    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getCaller()
    {
        return mCaller;
    }

    public String getTime()
    {
        return mTime;
    }

    public void setScriptInfo(UploadScriptInfo info)
    {
        mScriptInfo = info;
    }

    /**
     * Returns the same object stored by setScriptInfo.
     */
    public UploadScriptInfo getTextModItem()
    {
        return mScriptInfo;
    }

    public String getUncheck()
    {
        return mUncheck;
    }

    public void setUncheck(String uncheck)
    {
        this.mUncheck = uncheck;
    }

    /**
     * Maps true to "1" and false to "0", the form sent as isuncheck.
     */
    public void setUncheck(boolean uncheck)
    {
        this.mUncheck = (uncheck ? "1" : "0");
    }

    public void setDescription(String aDesc)
    {
        mDesc = aDesc;
    }

    public String getDescription()
    {
        return mDesc;
    }

}
