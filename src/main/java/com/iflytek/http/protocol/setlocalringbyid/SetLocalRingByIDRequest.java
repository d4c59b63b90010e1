/*
 * Builds a request that sets a work on the phone as its ring, alarm, SMS tone or contact ring,
 * with type id 146. The constructor takes every value, and getPostContent packs them through
 * BusinessLogicalProtocol. The reply is read by ShareResultParser from the setcolorringbyidv3
 * package.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * ID设置成手机铃声
 *
 */
public class SetLocalRingByIDRequest extends BaseRequest {
	private String mUserId;
	private String mWorkId;
	private String mWorkType;
	private String mSetType;
	private String mAudioUrl;
	
	/**
	 * These constants are the setType values the constructor expects. The constructor does not
	 * check the value it is given, and getPostContent sends it unchanged as settype.
	 */
	public static final String SETYPE_PHONE = "0";   // 设置为手机铃声
	public static final String SETYPE_ALARM = "1";   // 设置为手机闹钟
	public static final String SETYPE_SMS	= "2";   // 设置为手机短信
	public static final String SETTYPE_CONTACT = "3"; // 设置为手机联系人铃声 
	
    public SetLocalRingByIDRequest(String userId, String workId, String workType, String setType, String audioUrl) {
        _requestName = "setlocalringbyid";
        _requestTypeId = 146;
        mUserId = userId;
        mWorkId = workId;
        mWorkType = workType;
        mSetType = setType;
        mAudioUrl = audioUrl;
    }

	@Override
    public BaseRequestHandler getRequestHandler() {
    	return new BaseRequestHandlerHelper(_requestName, new ShareResultParser());
    }
    
    @Override
    public String getPostContent() {
    	ProtocolParams dataParams = new ProtocolParams();
    	// The userid, id and type keys are the same ones SetColorringByIDV3Request sends, and both
    	// requests read their replies with the same ShareResultParser.
    	dataParams.addStringParam("userid", mUserId);
    	dataParams.addStringParam("id", mWorkId);
    	dataParams.addStringParam("type", mWorkType);
    	dataParams.addStringParam("settype", mSetType); //0：手机铃音，1：闹钟铃声,2:短信铃声，3联系人
    	dataParams.addStringParam("audiourl", mAudioUrl);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(dataParams);
    }
}
