/*
 * Builds the request for posting a comment on a ring and turns the server's reply into an
 * AddRingCommentResult. create puts the general and ring base blocks, the ring id and the text
 * into a protobuf request. The overridden getters give the domain key, service name and POST
 * method that the base request class asks for.
 */
package com.iflytek.kuyin.bizringbase.comment.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.AddRingCommentRequestProtobuf.AddRingCommentRequest;
import com.iflytek.kuyin.service.entity.AddRingCommentResponseProtobuf.AddRingCommentResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 给铃声发表一条评论
 */
public class AddRingCommentParams extends AbsPBRequestParams<AddRingCommentRequest> {

    public AddRingCommentParams(AddRingCommentRequest request) {
        super(request);
    }

    /**
     * ringId and content must be non-null, because generated protobuf string setters throw
     * NullPointerException on null.
     */
    public static AddRingCommentParams create(String ringId, String content) {
        AddRingCommentRequest.Builder builder = AddRingCommentRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setId(ringId);
        builder.setContent(content);
        return new AddRingCommentParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.AddRingCommentApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            AddRingCommentResponse response = AddRingCommentResponse.parseFrom(bytes);
            AddRingCommentResult result = new AddRingCommentResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // comment is filled only when the reply carries data, so a reply without data gives a
            // result with retcode and retdesc but a null comment.
            if (response.hasData()) {
                result.comment = new Comment(response.getData());
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }
}
