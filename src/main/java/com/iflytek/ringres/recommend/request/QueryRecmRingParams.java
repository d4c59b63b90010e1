/*
 * Builds the protobuf request for one page of recommended rings and says how it is sent: service
 * name, POST and domain key 3. The request always carries the common base parameters and the ring
 * base parameters. The reply is read by QueryColRingsParams.parseRingPage, the same parser the
 * column ring query uses.
 */
package com.iflytek.ringres.recommend.request;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.kuyin.service.entity.QueryRecmRingRequestProtobuf.QueryRecmRingRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询首页铃声tab的推荐铃声（按页，px 为页游标，第一页不带）
 */
public class QueryRecmRingParams extends AbsPBRequestParams<QueryRecmRingRequest> {

    public QueryRecmRingParams(QueryRecmRingRequest request) {
        super(request);
    }

    /**
     * @param px 下一页的游标；小于等于0时取第一页
     */
    public static QueryRecmRingParams create(long px) {
        QueryRecmRingRequest.Builder builder = QueryRecmRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        // A cursor of zero or less leaves px unset, so the field keeps its protobuf default; for
        // example, create(0) sends no px.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryRecmRingParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryRecmRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        return QueryColRingsParams.parseRingPage(bytes);
    }
}
