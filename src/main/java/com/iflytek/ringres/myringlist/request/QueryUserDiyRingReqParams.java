package com.iflytek.ringres.myringlist.request;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.kuyin.service.entity.QueryUserDiyRingRequestProtobuf.QueryUserDiyRingRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询一个用户的DIY铃声（按页）
 */
public class QueryUserDiyRingReqParams extends AbsPBRequestParams<QueryUserDiyRingRequest> {

    public QueryUserDiyRingReqParams(QueryUserDiyRingRequest request) {
        super(request);
    }

    /**
     * @param scene 请求场景（ApiBaseRequest 的 scene）
     * @param px    页游标，0 为第一页
     */
    public static QueryUserDiyRingReqParams create(String scene, String queryUsid, long px) {
        QueryUserDiyRingRequest.Builder builder = QueryUserDiyRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams(scene));
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setQdusid(queryUsid);
        builder.setPx(px);
        return new QueryUserDiyRingReqParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryUserDiyRingApiService";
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
