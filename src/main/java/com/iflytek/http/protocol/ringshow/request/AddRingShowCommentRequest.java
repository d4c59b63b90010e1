/*
 * Builds the add-comment request. The constructor fixes operation "add_rscmt" and biz type 278 and
 * stores the ring show id and text. The caller may set the public commentId and rootCommentId
 * afterwards; these must be set before getRequestUrl runs to appear in the URL. getRequestUrl
 * turns the fields into query parameters through ProtocolClient with "qpm". Both parser factory
 * methods return a new RingShowCmtParser.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResponseParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowCmtParser;
import com.iflytek.utility.StringUtils;

/**
 * 添加评论接口
 * 
 */
public final class AddRingShowCommentRequest extends BaseRequest
{

    private String ringShowId;
    /**
     * 根评价id（针对回复了一条评论）
     */
    public String rootCommentId;
    /**
     * 回复给谁 id（若是回复 别人的评论则这个值必须要）
     */
    public String commentId;
    private String content;

    public AddRingShowCommentRequest(String ringShowId, String content)
    {
        super();
        this.operation = "add_rscmt";
        this.requestBizType = 278;
        this.ringShowId = ringShowId;
        this.content = content;
    }

    @Override
    public final String getRequestUrl()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", ringShowId);
        // Blank reply ids are left out of the URL entirely, so a top-level comment sends only "id"
        // and "content", while a reply also sends "cmtid" and "rootid".
        if(StringUtils.isNotBlank(commentId))
        {
            params.addStringParam("cmtid", commentId);
        }
        if(StringUtils.isNotBlank(rootCommentId))
        {
            params.addStringParam("rootid", rootCommentId);
        }
        params.addStringParam("content", content);
        ProtocolClient pc = new ProtocolClient();
        String url = pc.buildUrl(params, "qpm", null);
        return url;
    }

    @Override
    public final ResponseParser getResponseParser()
    {
        RingShowCmtParser ringShowBaseParser = new RingShowCmtParser();
        return ringShowBaseParser;
    }

    @Override
    protected final JsonResultParser createJsonParser()
    {
        return new RingShowCmtParser();
    }
}
