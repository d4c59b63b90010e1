/*
 * Deprecated wrapper for the monthly ring package query. It sends a QueryPayRingVipRequest by POST
 * and copies the response's status, dialog status, expiry and remaining-day fields straight into a
 * QueryPayRingVipResult without conversion. Unlike the other ring queries, it uses domain key 6,
 * the same as the account requests. Bad bytes are logged and yield null.
 */
package com.iflytek.corebusiness.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.QueryPayRingVipRequestProtobuf.QueryPayRingVipRequest;
import com.iflytek.kuyin.service.entity.QueryPayRingVipResponseProtobuf.QueryPayRingVipResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询彩铃包月
 */
@Deprecated
public class QueryPayRingVipParams
        extends AbsPBRequestParams<QueryPayRingVipRequest> {

    public QueryPayRingVipParams(QueryPayRingVipRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryPayRingVipResponse response = QueryPayRingVipResponse.parseFrom(data);

            QueryPayRingVipResult result = new QueryPayRingVipResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.paysts = response.getPaysts();
            result.paystsd = response.getPaystsd();
            // et is copied as the raw long; QueryPayRingVipResult.getRDayStr formats it into a
            // date on demand.
            result.et = response.getEt();
            result.rday = response.getRday();

            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.pay.api.QueryPayRingVipApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }

}
