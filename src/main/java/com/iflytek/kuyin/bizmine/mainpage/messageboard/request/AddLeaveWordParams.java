/*
 * Builds the request for posting on a user's message board, with optional reply fields and a
 * private flag, and reads the reply, shaped like a ring-comment response, into an
 * AddLeaveWordResult that carries the new message's id.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.AddLeaveWordRequestProtobuf.AddLeaveWordRequest;
import com.iflytek.kuyin.service.entity.AddRingCommentResponseProtobuf.AddRingCommentResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 在用户留言板上留言，或回复其中一条（带被回复留言的 id、所属留言 id 与其作者）；回复与铃声评论的发表同形
 */
public class AddLeaveWordParams extends AbsPBRequestParams<AddLeaveWordRequest> {

    public AddLeaveWordParams(AddLeaveWordRequest request) {
        super(request);
    }

    /**
     * The reply fields are left out when null (a message of its own).
     */
    public static AddLeaveWordParams create(String userId, String content, String replyUserId, String parentId,
                                            String replyName, String replyId, boolean isPrivate) {
        AddLeaveWordRequest.Builder builder = AddLeaveWordRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // usid is the id of the board being posted on, which the presenter fills with the board
        // owner's id.
        builder.setUsid(userId);
        builder.setContent(content);
        // Only null skips a field; an empty string is still sent as a value.
        if (parentId != null) {
            builder.setParentid(parentId);
        }
        if (replyId != null) {
            builder.setRpid(replyId);
        }
        if (replyUserId != null) {
            builder.setRpusid(replyUserId);
        }
        if (replyName != null) {
            builder.setRpusname(replyName);
        }
        builder.setPrv(isPrivate ? 1 : 0);
        return new AddLeaveWordParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.user.api.AddLeaveWordApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            AddRingCommentResponse response = AddRingCommentResponse.parseFrom(bytes);
            // The result type is AddLeaveWordResult rather than a plain BaseResult so the new id
            // can be carried.
            AddLeaveWordResult result = new AddLeaveWordResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // commentId is set only when the reply has data; otherwise it keeps its default.
            if (response.hasData()) {
                result.commentId = response.getData().getId();
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Unreadable bytes yield null, which the presenter reports as a failed add with no
            // message.
            e.printStackTrace();
            return null;
        }
    }
}
