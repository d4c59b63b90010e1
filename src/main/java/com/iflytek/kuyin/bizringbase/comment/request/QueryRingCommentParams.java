/*
 * Builds the paged request for a ring's comments and decodes the reply into a
 * QueryRingCommentResult. create sets the general base block and the ring id, and adds the cursor
 * only when it is positive; unlike the add request, no ring base block is set. parseResult copies
 * the return fields, the next cursor, the total and each comment. A caller reads the next page by
 * passing a result's px into the next create call.
 */
package com.iflytek.kuyin.bizringbase.comment.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.CommentProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingCommentRequestProtobuf.QueryRingCommentRequest;
import com.iflytek.kuyin.service.entity.QueryRingCommentResponseProtobuf.QueryRingCommentResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询铃声的评论（按页，px 为页游标，第一页不带）
 */
public class QueryRingCommentParams extends AbsPBRequestParams<QueryRingCommentRequest> {

    public QueryRingCommentParams(QueryRingCommentRequest request) {
        super(request);
    }

    /**
     * @param px 下一页的游标；小于等于0时取第一页
     */
    public static QueryRingCommentParams create(String ringId, long px) {
        QueryRingCommentRequest.Builder builder = QueryRingCommentRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(ringId);
        // px 0 and px -5 both build a request with no cursor, which is the first-page query.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryRingCommentParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryRingCommentApiService";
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
            QueryRingCommentResult result = new QueryRingCommentResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // px is the cursor for the following page, and total is copied as the server reports
            // it.
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            // Items keep the reply's order, so appending pages in sequence keeps comments in
            // server order.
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
