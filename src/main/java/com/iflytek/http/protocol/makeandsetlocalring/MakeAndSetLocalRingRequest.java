/*
 * Carries the data for making a ring from a script and setting it locally, packing text parameters
 * and the UploadScriptInfo into one POST body. Unlike the colour ring request it has no dedicated
 * handler class. A BaseRequestHandlerHelper built from the request name and a ShareResultParser
 * sends it and reads the reply.
 */
package com.iflytek.http.protocol.makeandsetlocalring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndSetLocalRingRequest extends BaseRequest {
    /**
     * String codes for the settype parameter, named ring, alarm, SMS and share. setSetType accepts
     * any string, not only these.
     */
    public static final String SETTYPE_RING = "0";
    public static final String SETTYPE_ALARM = "1";
    public static final String SETTYPE_SMS = "2";
    public static final String SETTYPE_SHARE = "3";
    // 用户唯一标识
    private String mUserId;
    // 名称
    private String mName;
    // 描述
    private String mDesc;
    // 设置类型
    private String mSetType;
    // 是否审核
    private String mUncheck;
    // 曲谱内容
    private UploadScriptInfo mScriptInfo;

    /**
     * The request name makeandsetlocalring is also the name handed to the handler helper; type id
     * is 118.
     */
    public MakeAndSetLocalRingRequest() {
        _requestName = "makeandsetlocalring";
        _requestTypeId = 118;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new BaseRequestHandlerHelper(_requestName, new ShareResultParser());
    }

    @Override
    public String getPostContent() {
        // Unlike MakeAndSetColorringRequest there is no caller or time, and mUncheck has no
        // default, so isuncheck carries whatever setUncheck last stored.
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", mUserId);
        params.addStringParam("name", mName);
        params.addStringParam("desc", mDesc);
        params.addStringParam("settype", mSetType);
        params.addStringParam("isuncheck", mUncheck);
        return mProtocol.packRequest(mScriptInfo, params);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setDescription(String aDesc) {
        mDesc = aDesc;
    }

    public String getDescription() {
        return mDesc;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userid) {
        this.mUserId = userid;
    }

    public String getUncheck() {
        return mUncheck;
    }

    public String getSetType() {
        return mSetType;
    }

    public void setSetType(String settype) {
        this.mSetType = settype;
    }

    public void setUncheck(String mUncheck) {
        this.mUncheck = mUncheck;
    }

    public UploadScriptInfo getScriptInfo() {
        return mScriptInfo;
    }

    public void setScriptInfo(UploadScriptInfo info) {
        mScriptInfo = info;
    }

}
