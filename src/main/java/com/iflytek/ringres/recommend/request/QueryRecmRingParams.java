package com.iflytek.ringres.recommend.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.QueryRecmRingRequestProtobuf.QueryRecmRingRequest;
import com.iflytek.kuyin.service.entity.QueryRecmRingResponseProtobuf.QueryRecmRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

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
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryRecmRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * Null when the bytes are no valid reply. Each ring is numbered with the page it came on, the
     * page before the next-page cursor (px 3 gives 2), as the other ring lists do.
     */
    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryRecmRingResponse response = QueryRecmRingResponse.parseFrom(bytes);
            QueryRecmRingResult result = new QueryRecmRingResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            for (RingSimple item : response.getDataList()) {
                result.data.add(new RingResItem(item, (int) (result.px - 1), response.getTc()));
            }
            RingChargeStatusMergeManager.getInstance().mergeChargeStatus(result);
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }
}
