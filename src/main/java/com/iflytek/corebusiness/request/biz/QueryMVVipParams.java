/*
 * Posts a prebuilt QueryMVVipRequest to the video ringtone membership service and turns the
 * QueryMVVipResponse into a QueryMVVipResult. The payment state, its detail, the end time and the
 * remaining days go into a fresh MVVip, and the common status goes on the result.
 */
package com.iflytek.corebusiness.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.kuyin.service.entity.QueryMVVipRequestProtobuf.QueryMVVipRequest;
import com.iflytek.kuyin.service.entity.QueryMVVipResponseProtobuf.QueryMVVipResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 视频铃声会员状态查询参数
 */
public class QueryMVVipParams
        extends AbsPBRequestParams<QueryMVVipRequest> {

    public QueryMVVipParams(QueryMVVipRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMVVipResponse response = QueryMVVipResponse.parseFrom(data);
            QueryMVVipResult result = new QueryMVVipResult();
            // An MVVip is created on every successful parse, so mvVip is non-null there; fields
            // missing from the reply come through as protobuf defaults.
            result.mvVip = new MVVip();
            result.mvVip.paysts = response.getPaysts();
            result.mvVip.paystsd = response.getPaystsd();
            result.mvVip.et = response.getEt();
            result.mvVip.rday = response.getRday();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // A null result means the bytes were not a valid QueryMVVipResponse.
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.api.QueryMVVipApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        // Uses key 0, while the account requests in this package family use 6.
        return 0;
    }

}
