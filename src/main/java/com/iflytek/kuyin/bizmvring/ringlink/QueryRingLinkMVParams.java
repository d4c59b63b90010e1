/*
 * Request parameters for one page of videos linked to a ringtone. The request is sent by POST to
 * the service named in getRequestName. parseResult turns the reply bytes into a RingLinkMVResult
 * for RingLinkMVPresenter.getMVList.
 */
package com.iflytek.kuyin.bizmvring.ringlink;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.kuyin.service.entity.QueryRingLinkMVRequestProtobuf.QueryRingLinkMVRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 铃声关联的视频列表（分页）
 */
public class QueryRingLinkMVParams extends AbsPBRequestParams<QueryRingLinkMVRequest> {

    public QueryRingLinkMVParams(QueryRingLinkMVRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMVListResponse response = QueryMVListResponse.parseFrom(data);
            // The reply uses QueryMVListResponse, the same type as the column query; only the
            // result class differs.
            RingLinkMVResult result = new RingLinkMVResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            // The list is always non-null and keeps reply order, with each protobuf item wrapped
            // in a new MVSimple.
            result.data = new ArrayList<>();
            for (MVSimpleProtobuf.MVSimple item : response.getDataList()) {
                result.data.add(new MVSimple(item));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.simple.api.QueryRingLinkMVApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        return 0;
    }
}
