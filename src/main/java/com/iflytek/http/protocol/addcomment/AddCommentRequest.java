/*
 * Builds the "addcomment" request with type id 145. The constructor stores the user id, the target
 * id and type, and the content wrapped as CDATA. getPostContent packs the four fields as string
 * params through BusinessLogicalProtocol. BaseRequestHandlerHelper reads the reply with a plain
 * BaseResultParser.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 增加评论请求
 */
public class AddCommentRequest extends BaseRequest {

    /** 用户id */
    private String mUserId;

    /** 评论对象的ID */
    private String mId;

    /** 评论对象的类型 */
    private String mType;

    /** 内容 */
    // 入参数据中含有用户输入的关键字，需用CDATA包裹起来
    private String mContent;

    /**
     * 请求
     * 
     * @param userid
     * @param id
     * @param type
     * @param content
     */
    public AddCommentRequest(String userid, String id, String type, String content) {
        super();
        _requestName = "addcomment";
        _requestTypeId = 145;
        mUserId = userid;
        mId = id;
        mType = type;
        if (content != null) {
            mContent = content;
            // "]]>" 会提前结束CDATA段，需拆开
            mContent = "<![CDATA[" + content.replace("]]>", "]]]]><![CDATA[>") + "]]>";
        }
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());// 输入xml解析
    }

    @Override
    public String getPostContent() {
        ProtocolParams param = new ProtocolParams();
        param.addStringParam("userid", mUserId);
        param.addStringParam("id", mId);
        param.addStringParam("type", mType);
        param.addStringParam("content", mContent);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(param);

    }
}
