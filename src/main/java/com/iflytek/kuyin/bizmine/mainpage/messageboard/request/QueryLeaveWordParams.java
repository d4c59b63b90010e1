package com.iflytek.kuyin.bizmine.mainpage.messageboard.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.CommentProtobuf;
import com.iflytek.kuyin.service.entity.QueryLeaveWordRequestProtobuf.QueryLeaveWordRequest;
import com.iflytek.kuyin.service.entity.QueryRingCommentResponseProtobuf.QueryRingCommentResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询用户留言板上的留言（按页，px 为页游标，第一页不带）；回复与铃声评论的一页同形
 */
public class QueryLeaveWordParams extends AbsPBRequestParams<QueryLeaveWordRequest> {

    public QueryLeaveWordParams(QueryLeaveWordRequest request) {
        super(request);
    }

    /**
     * @param px 下一页的游标；小于等于0时取第一页
     */
    public static QueryLeaveWordParams create(String userId, long px) {
        QueryLeaveWordRequest.Builder builder = QueryLeaveWordRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setUsid(userId);
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryLeaveWordParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.user.api.QueryLeaveWordApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * Null when the bytes are no valid reply; the data list always exists.
     */
    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryRingCommentResponse response = QueryRingCommentResponse.parseFrom(bytes);
            QueryLeaveWordResult result = new QueryLeaveWordResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            for (CommentProtobuf.Comment item : response.getDataList()) {
                result.data.add(new Comment(item));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }
}
