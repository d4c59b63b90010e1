/*
 * Builds the protobuf request for one page of the user's ring-setting history. The base request
 * fields come from ApiBaseRequestParams, and the cursor is set only when it is positive. The reply
 * is parsed by the shared ring-page parser of QueryColRingsParams.
 */
package com.iflytek.ringres.changeringlist.request;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.kuyin.service.entity.QueryRingSetHistoryRequestProtobuf.QueryRingSetHistoryRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询登录用户设置过的铃声（设置历史，按页）
 */
public class QueryRingSetHistoryParams extends AbsPBRequestParams<QueryRingSetHistoryRequest> {

    public QueryRingSetHistoryParams(QueryRingSetHistoryRequest request) {
        super(request);
    }

    /**
     * @param px 下一页的游标；小于等于0时取第一页
     */
    public static QueryRingSetHistoryParams create(long px) {
        QueryRingSetHistoryRequest.Builder builder = QueryRingSetHistoryRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // A cursor of 0 or less leaves px unset, which requests the first page. For example,
        // create(0) sends no px, and create(40) sends px 40.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryRingSetHistoryParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryRingSetHistoryApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        // Shares the collection-query parser, so replies come back as the same ring-page result.
        return QueryColRingsParams.parseRingPage(bytes);
    }
}
