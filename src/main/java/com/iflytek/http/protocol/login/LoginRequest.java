/*
 * Holds the fields of a login call and serializes them as the POST body through
 * BusinessLogicalProtocol, with LoginReqHandler returned to send it and parse the reply.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

public class LoginRequest extends BaseRequest
{
    /**
     * Nothing in this class applies this value; a caller has to pass it to setAccType itself.
     */
    public static final String LOGINTYPE_RING_PASSWORD = "1";
    /**
     * 登录号码
     */
    private String mAccount;
    /**
     * 账号类型
     */
    private String mAccType;

    private String mNickName;

    /**
     * Sent under the key picurl rather than under a name matching the field.
     */
    private String mHeadUrl;

    private String mToken;

    /**
     * Fixes the request name and numeric type id that identify this call.
     */
    public LoginRequest()
    {
        _requestName = "login";
        _requestTypeId = 56;
    }

    public void setToken(String token)
    {
        mToken = token;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getAccType()
    {
        return mAccType;
    }

    public void setAccType(String aAccType)
    {
        mAccType = aAccType;
    }

    public String getAccount()
    {
        return mAccount;
    }

    public void setAccount(String aAccount)
    {
        mAccount = aAccount;
    }

    public String getNickName()
    {
        return mNickName;
    }

    public void setNickName(String aNickName)
    {
        mNickName = aNickName;
    }

    public String getHeadUrl()
    {
        return mHeadUrl;
    }

    public void setHeadUrl(String aHeadUrl)
    {
        mHeadUrl = aHeadUrl;
    }

    /**
     * 得到POST正文
     * 
     * @return POST正文
     */
    @Override
    public String getPostContent()
    {
        // Parameters are added in the order account, acctype, nickname, picurl, token. Each value
        // is whatever its setter last stored, since no field has a default.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("account", mAccount);
        params.addStringParam("acctype", mAccType);
        params.addStringParam("nickname", mNickName);
        params.addStringParam("picurl", mHeadUrl);
        params.addStringParam("token", mToken);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new LoginReqHandler();
    }
}
