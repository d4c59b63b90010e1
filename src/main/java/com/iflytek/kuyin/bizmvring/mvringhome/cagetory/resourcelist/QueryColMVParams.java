/*
 * Request parameters for one page of a column's videos. The request is sent by POST to the service
 * named in getRequestName. parseResult turns the reply bytes into a QueryColMVResult for
 * CategoryResourceListPresenter.getMVList.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryColMVRequestProtobuf.QueryColMVRequest;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 视频栏目下的视频（分页），回复为 QueryMVListResponse
 */
public class QueryColMVParams extends AbsPBRequestParams<QueryColMVRequest> {

    public QueryColMVParams(QueryColMVRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMVListResponse response = QueryMVListResponse.parseFrom(data);
            QueryColMVResult result = new QueryColMVResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // px and total go into the fields that QueryColMVResult inherits from BaseResult.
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
        return "com.iflytek.kuyin.service.api.mv.simple.api.QueryColMVApiService";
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
