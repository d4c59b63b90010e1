/*
 * Builds the delete-comment request. The constructor sets operation "d_rscmt", biz type 301 and
 * the four identifiers. getRequestUrl writes them as "rsid", "cmtid", "rcmtid" and "cmttype"
 * through ProtocolClient. RingShowBaseParser reads the response. Unlike the add-comment request,
 * every parameter is added unconditionally, whatever its value.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResponseParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowBaseParser;

/**
 * 删除评论接口
 * 
 */
public final class RingShowCommentRequest extends BaseRequest {
    /**
     * 独立精灵id
     */
    private String rsId;
    /**
     * 单条评价id
     */
    private String cmtId;
    /**
     * 此评价所属根评价id
     */
    private String rootCmtId;
    /**
     * 评价类型
     */
    private String cmtType;

    /**
     * All four values are captured here into private fields with no setters, so they cannot change
     * before the URL is built.
     */
    public RingShowCommentRequest(String rsId, String cmtId, String rootCmtId, String cmtType) {
        super();
        this.operation = "d_rscmt";
        this.requestBizType = 301;
        this.rsId = rsId;
        this.cmtId = cmtId;
        this.rootCmtId = rootCmtId;
        this.cmtType = cmtType;
    }

    @Override
    protected final JsonResultParser createJsonParser() {
        return new RingShowBaseParser();
    }

    @Override
    public final ResponseParser getResponseParser() {
        RingShowBaseParser ringShowBaseParser = new RingShowBaseParser();
        return ringShowBaseParser;
    }

    @Override
    public final String getRequestUrl() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("rsid", rsId);
        params.addStringParam("cmtid", cmtId);
        params.addStringParam("rcmtid", rootCmtId);
        params.addStringParam("cmttype", cmtType);
        ProtocolClient pc = new ProtocolClient();
        return pc.buildUrl(params, "qpm", null);
    }
}
