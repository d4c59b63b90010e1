/*
 * Builds the "deletering" request with type id 134 for removing a ring work. The caller, work id,
 * type and anchor id come from the constructor, while the user id comes only from setUserId.
 * getPostContent packs all five fields as string params, and BaseResultParser reads the reply.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 删除彩铃请求
 * @see BaseRequest
 */
public class DeleteRingRequest extends BaseRequest {

    /**
     * 主叫号码
     */
    private String mCaller;

    /**
     * 作品id
     */
    private String mId;

    /**
     * 作品类型
     */
    private String mType;

    private String mAnchorId;
    /**
     * The constructor does not set this field. Call setUserId before getPostContent if the
     * "userid" param is to carry a value.
     */
    private String mUserId;

    /**
     * 构造函数
     */
    public DeleteRingRequest(String caller, String id, String type, String anchorId)
    {
        this.mCaller = caller;
        this.mId = id;
        this.mType = type;
        this.mAnchorId = anchorId;
        _requestName = "deletering";
        _requestTypeId = 134;
    }

    
    public void setUserId(String userId)
    {
	    mUserId = userId;
    }

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());// 输入xml解析
	}

    @Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mCaller);
		param.addStringParam("id", mId);
		// The work type is sent under the key "typeid", not "type".
		param.addStringParam("typeid", mType);
		param.addStringParam("anchorid", mAnchorId);
		param.addStringParam("userid", mUserId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(param);
	}

}
